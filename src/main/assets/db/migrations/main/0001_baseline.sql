-- Baseline schema of the main database: every table and column the app's SQL uses.
-- Synced tables carry ID plus the sync columns (ClientStamp … IsChangeable).

CREATE TABLE Activity (
    ID INTEGER PRIMARY KEY,
    CompanyID INTEGER REFERENCES Company(ID),
    ActivityTypeID INTEGER REFERENCES ActivityType(ID),
    StartTime datetime,
    EndTime datetime,
    Notes TEXT,
    IsCompleted INTEGER DEFAULT 0,
    IsActive INTEGER DEFAULT 1,
    IsOwn INTEGER DEFAULT 1,
    ActualStartTime datetime,
    ActivityCancellationReasonID INTEGER REFERENCES ActivityCancellationReason(ID),
    ActivitySubTypeID INTEGER REFERENCES ActivitySubType(ID),
    ActualEndTime datetime,
    Latitude float,
    Longitude float,
    Accuracy float,
    LocationTime datetime,
    AgreementNotes TEXT,
    IsDoubleVisit INTEGER DEFAULT 0,
    IsControlVisit INTEGER DEFAULT 0,
    DoubleVisitEmployee TEXT,
    OwnerInfo TEXT,
    UniqueId TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivityType (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    SortOrder INTEGER,
    TabPagesCompany TEXT,
    TabPagesClient TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivitySubType (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ActivityTypeID INTEGER REFERENCES ActivityType(ID),
    SortOrder INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivityCancellationReason (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivityAuxLocation (
    ID INTEGER PRIMARY KEY,
    LocationKind INTEGER,
    Latitude float,
    Longitude float,
    Accuracy float,
    Speed float,
    LocationTime datetime,
    ActivityID INTEGER REFERENCES Activity(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivityDiscussionBrand (
    ID INTEGER PRIMARY KEY,
    ActivityID INTEGER REFERENCES Activity(ID),
    BrandID INTEGER REFERENCES Brand(ID),
    ClientID INTEGER REFERENCES Client(ID),
    Percentage float,
    Period TEXT,
    CustomData TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Brand (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    BrandCategoryID INTEGER REFERENCES BrandCategory(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE BrandCategory (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE WorkingBrand (
    ID INTEGER PRIMARY KEY,
    BrandID INTEGER REFERENCES Brand(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE BrandToClientSpecialization (
    ID INTEGER PRIMARY KEY,
    BrandID INTEGER REFERENCES Brand(ID),
    ClientSpecializationID INTEGER REFERENCES ClientSpecialization(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE SKU (
    ID INTEGER PRIMARY KEY,
    BrandID INTEGER REFERENCES Brand(ID),
    Name TEXT,
    Price money,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Conference (
    ID INTEGER PRIMARY KEY,
    ActivityID INTEGER REFERENCES Activity(ID),
    Subject TEXT,
    Place TEXT,
    Organizer TEXT,
    Lector TEXT,
    Schedule TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE PersonToConference (
    ID INTEGER PRIMARY KEY,
    ConferenceID INTEGER REFERENCES Conference(ID),
    ClientID INTEGER REFERENCES Client(ID),
    IsLector INTEGER DEFAULT 0,
    Name TEXT,
    Position TEXT,
    Company TEXT,
    Specialization TEXT,
    Email TEXT,
    Phone TEXT,
    IsActive INTEGER DEFAULT 1,
    CustomData TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CompanyToConference (
    ID INTEGER PRIMARY KEY,
    ConferenceID INTEGER REFERENCES Conference(ID),
    CompanyID INTEGER REFERENCES Company(ID),
    Company TEXT,
    City TEXT,
    Address TEXT,
    IsActive INTEGER DEFAULT 1,
    CustomData TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Person (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    Specialization TEXT,
    CustomData TEXT,
    IsActive INTEGER DEFAULT 1,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Client (
    ID INTEGER PRIMARY KEY,
    CompanyID INTEGER REFERENCES Company(ID),
    ClientTypeID INTEGER REFERENCES ClientType(ID),
    ContactID INTEGER REFERENCES Contact(ID),
    LastName TEXT,
    FirstName TEXT,
    MiddleName TEXT,
    WorkPhone TEXT,
    CellPhone TEXT,
    Birthday datetime,
    HomePhone TEXT,
    Position TEXT,
    ClientSpecializationID INTEGER REFERENCES ClientSpecialization(ID),
    Specialization TEXT,
    ClientPotentialCategoryID INTEGER REFERENCES ClientPotentialCategory(ID),
    AddressID INTEGER REFERENCES Address(ID),
    HomeEmail TEXT,
    WorkEmail TEXT,
    Sex INTEGER,
    OfficeNumber TEXT,
    OL INTEGER,
    Motivation TEXT,
    Notes TEXT,
    ClientAcademicDegreeID INTEGER REFERENCES ClientAcademicDegree(ID),
    ClientAcademicStatusID INTEGER REFERENCES ClientAcademicStatus(ID),
    IsActive INTEGER DEFAULT 1,
    IsShown INTEGER DEFAULT 1,
    IsKeyRecommender INTEGER DEFAULT 0,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Company (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    CompanyTypeID INTEGER REFERENCES CompanyType(ID),
    CompanySubTypeID INTEGER REFERENCES CompanySubType(ID),
    AddressID INTEGER REFERENCES Address(ID),
    NumberOfBeds INTEGER,
    NumberOfStores INTEGER,
    Rating INTEGER,
    IsKeyCompany INTEGER DEFAULT 0,
    SubordinationID INTEGER REFERENCES Subordination(ID),
    PotentialID INTEGER REFERENCES Potential(ID),
    Phone TEXT,
    Email TEXT,
    WorkingHours TEXT,
    Notes TEXT,
    ExternalId TEXT,
    TaxpayerNumber TEXT,
    ClassifierNumber TEXT,
    LegalEntity TEXT,
    IsActive INTEGER DEFAULT 1,
    IsShown INTEGER DEFAULT 1,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Address (
    ID INTEGER PRIMARY KEY,
    City TEXT,
    PostalCode TEXT,
    Address TEXT,
    RegionID INTEGER REFERENCES Region(ID),
    Building TEXT,
    House TEXT,
    SubBuilding TEXT,
    Latitude float,
    Longitude float,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Region (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientType (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientSpecialization (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientPotentialCategory (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientAcademicDegree (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientAcademicStatus (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Subordination (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Potential (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CompanyType (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    TabPages TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CompanySubType (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    CompanyTypeID INTEGER REFERENCES CompanyType(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Contact (
    ID INTEGER PRIMARY KEY,
    ClientID INTEGER REFERENCES Client(ID),
    MessengerStatuses TEXT,
    LastName TEXT,
    FirstName TEXT,
    MiddleName TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ContactPrimaryCompany (
    ID INTEGER PRIMARY KEY,
    ContactID INTEGER REFERENCES Contact(ID),
    CompanyID INTEGER REFERENCES Company(ID),
    IsActive INTEGER DEFAULT 1,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE TargetClient (
    ID INTEGER PRIMARY KEY,
    ClientID INTEGER REFERENCES Client(ID),
    IsActive INTEGER DEFAULT 1,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientToActivity (
    ID INTEGER PRIMARY KEY,
    ClientID INTEGER REFERENCES Client(ID),
    ActivityID INTEGER REFERENCES Activity(ID),
    IsActive INTEGER DEFAULT 1,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CurrentMarketingClient (
    ID INTEGER PRIMARY KEY,
    ClientID INTEGER REFERENCES Client(ID),
    MarketingPeriodID INTEGER REFERENCES MarketingPeriod(ID),
    MarketingTargetGroupID INTEGER REFERENCES MarketingTargetGroup(ID),
    Overriden_NumberOfVisitsPerPeriod INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CurrentMarketingCompany (
    ID INTEGER PRIMARY KEY,
    CompanyID INTEGER REFERENCES Company(ID),
    MarketingPeriodID INTEGER REFERENCES MarketingPeriod(ID),
    MarketingTargetGroupID INTEGER REFERENCES MarketingTargetGroup(ID),
    Overriden_NumberOfVisitsPerPeriod INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE MarketingPeriod (
    ID INTEGER PRIMARY KEY,
    StartDate INTEGER,
    EndDate INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE MarketingTargetGroup (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE MarketingPeriodContent (
    ID INTEGER PRIMARY KEY,
    MarketingTargetGroupID INTEGER REFERENCES MarketingTargetGroup(ID),
    MarketingPeriodID INTEGER REFERENCES MarketingPeriod(ID),
    Target_NumberOfVisitsPerPeriod INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE MRVisitTarget (
    ID INTEGER PRIMARY KEY,
    ClientSpecializationID INTEGER REFERENCES ClientSpecialization(ID),
    ClientPotentialCategoryID INTEGER REFERENCES ClientPotentialCategory(ID),
    CompanySubTypeID INTEGER REFERENCES CompanySubType(ID),
    NumberOfVisits INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Quiz (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    IsTimed INTEGER DEFAULT 0,
    Data BLOB,
    UniqueId TEXT,
    QuizTypeId INTEGER,
    IsRequiredToFillIn INTEGER DEFAULT 0,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ActivityQuiz (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    ActivityID INTEGER REFERENCES Activity(ID),
    Period TEXT,
    Data TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ClientQuiz (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    ClientID INTEGER REFERENCES Client(ID),
    Period TEXT,
    Data TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CompanyQuiz (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    CompanyID INTEGER REFERENCES Company(ID),
    Period TEXT,
    Data TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ContactQuiz (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    ContactID INTEGER REFERENCES Contact(ID),
    Period TEXT,
    Data TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE QuizToActivityType (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    ActivityTypeID INTEGER REFERENCES ActivityType(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE QuizToCompanyType (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    CompanyTypeID INTEGER REFERENCES CompanyType(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE QuizToClientSpecialization (
    ID INTEGER PRIMARY KEY,
    QuizID INTEGER REFERENCES Quiz(ID),
    ClientSpecializationID INTEGER REFERENCES ClientSpecialization(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CustomizableColumn (
    ID INTEGER PRIMARY KEY,
    ListName TEXT,
    ColumnName TEXT,
    DBFieldName TEXT,
    Width INTEGER,
    Position INTEGER,
    IsShown INTEGER DEFAULT 1,
    Alignment INTEGER,
    FieldType INTEGER,
    FieldFormat TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ChangeRequest (
    ID INTEGER PRIMARY KEY,
    CreatedOn datetime,
    CRType TEXT,
    CRStatus TEXT,
    CREntity TEXT,
    Notes TEXT,
    CRStatusReasonID INTEGER REFERENCES CRStatusReason(ID),
    DetailsJson TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CRClient (
    ID INTEGER PRIMARY KEY,
    ClientID INTEGER REFERENCES Client(ID),
    ChangeRequestID INTEGER REFERENCES ChangeRequest(ID),
    CRClientDetailID INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CRCompany (
    ID INTEGER PRIMARY KEY,
    CompanyID INTEGER REFERENCES Company(ID),
    ChangeRequestID INTEGER REFERENCES ChangeRequest(ID),
    CRCompanyDetailID INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CRClientItem (
    ID INTEGER PRIMARY KEY,
    CRClientID INTEGER REFERENCES CRClient(ID),
    DataType TEXT,
    CurrentValue TEXT,
    NewValue TEXT,
    CurrentValueId INTEGER,
    NewValueId INTEGER,
    IsApproved INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CRCompanyItem (
    ID INTEGER PRIMARY KEY,
    CRCompanyID INTEGER REFERENCES CRCompany(ID),
    DataType TEXT,
    CurrentValue TEXT,
    NewValue TEXT,
    CurrentValueId INTEGER,
    NewValueId INTEGER,
    IsApproved INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE CRStatusReason (
    ID INTEGER PRIMARY KEY,
    Name TEXT,
    GroupName TEXT,
    SystemPartId INTEGER,
    ActionTypeId INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE PharmacyCardCheckPoint (
    ID INTEGER PRIMARY KEY,
    Date datetime,
    SalesMonth TEXT,
    LastModifiedDateTime datetime,
    LastModifiedBy TEXT,
    Comment TEXT,
    CompanyID INTEGER REFERENCES Company(ID),
    ActivityID INTEGER REFERENCES Activity(ID),
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE PharmacyCardCheckPointData (
    ID INTEGER PRIMARY KEY,
    PharmacyCardCheckPointID INTEGER REFERENCES PharmacyCardCheckPoint(ID),
    SKU_ID INTEGER REFERENCES SKU(ID),
    IsShowCase INTEGER DEFAULT 0,
    ShowCaseValue float,
    IsInStock INTEGER DEFAULT 0,
    StockValue float,
    SalesValue float,
    MonthSales float,
    IsRecommendedPriceRange INTEGER DEFAULT 0,
    PriceValue float,
    IsAction INTEGER DEFAULT 0,
    CustomData TEXT,
    Notes TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ServerSettings (
    ID INTEGER PRIMARY KEY,
    Code TEXT,
    Data TEXT,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE ServerRequest (
    ID INTEGER PRIMARY KEY,
    Type TEXT,
    Request TEXT,
    ExecutedOn datetime,
    IsError INTEGER DEFAULT 0,
    IsCompleted INTEGER DEFAULT 0,
    Result TEXT,
    IsResultComplete INTEGER DEFAULT 0,
    ResultCount INTEGER,
    ClientStamp INTEGER,
    ServerStamp INTEGER,
    ServerID INTEGER,
    ServerEntityID INTEGER,
    IsNew INTEGER NOT NULL DEFAULT 0,
    IsModified INTEGER NOT NULL DEFAULT 0,
    IsDeleted INTEGER NOT NULL DEFAULT 0,
    IsDeletedByOtherSide INTEGER NOT NULL DEFAULT 0,
    IsChangeable INTEGER
);

CREATE TABLE Synchronization (
    ID INTEGER PRIMARY KEY,
    CurrentNumber INTEGER,
    LastSuccessNumber INTEGER,
    LastPreSuccessNumber INTEGER,
    UniqueUserName TEXT
);

CREATE TABLE IDGenerator (
    ID INTEGER PRIMARY KEY
);

-- Single rows that sync only updates.
INSERT INTO Synchronization (ID, CurrentNumber, LastSuccessNumber, LastPreSuccessNumber, UniqueUserName) VALUES (1, 0, 0, 0, '');
INSERT INTO IDGenerator (ID) VALUES (0);
