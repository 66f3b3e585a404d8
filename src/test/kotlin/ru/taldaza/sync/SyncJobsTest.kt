/*
 * Checks single sync pieces over an in-memory SQLite database that is created fresh for each test.
 * It covers server SQL commands through ServerCommandHandler, the XML envelope decoder, status
 * acks written back to a row, the server request queue, and the apply resolver's link checks.
 * open() creates a framework meta table in the raw driver and wraps it in a WriteGuardedSqlDriver
 * whose sync allowlist names the tables the tests write. handler() builds a command handler whose
 * transport only answers fetchServerCommands, with a given result. Assertions read through the raw
 * driver, bypassing the guard.
 */
package ru.taldaza.sync

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.data.database.EmptyWhiteboxSchema
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.data.sync.SqlDelightServerCommandExecuting
import ru.taldaza.data.sync.SqlDelightServerRequestGateway
import ru.taldaza.data.sync.SqlDelightSyncStatusWriteBack
import ru.taldaza.network.RawServerCommand
import ru.taldaza.network.ServerCommandResult
import ru.taldaza.network.SyncTransport
import ru.taldaza.network.payload.DownloadBatchStream
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.sync.codec.SyncCodecError
import ru.taldaza.sync.codec.SyncEnvelopeDecoder
import ru.taldaza.sync.codec.SyncOperation
import ru.taldaza.sync.conflict.StatusAckDecision
import ru.taldaza.sync.conflict.StatusAckProcessor
import ru.taldaza.sync.engine.ServerCommandHandler
import ru.taldaza.sync.engine.ServerCommandOutcome
import ru.taldaza.sync.engine.ServerCommandRunner
import ru.taldaza.sync.engine.ServerRequestExecutor
import ru.taldaza.sync.engine.ServerRequestRunner
import ru.taldaza.sync.registry.ServerCommandFrameworkMetaProtectedException
import ru.taldaza.sync.resolve.ForeignKeyColumn
import ru.taldaza.sync.resolve.LocalIdGenerator
import ru.taldaza.sync.resolve.ResolvedOp
import ru.taldaza.sync.resolve.ServerIdMap
import ru.taldaza.sync.resolve.StaticForeignKeyProvider
import ru.taldaza.sync.resolve.SyncApplyResolver
import ru.taldaza.sync.resolve.SyncResultCode

/** J4/J5 pieces that already build: server SQL commands, the download decoder, status acks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SyncJobsTest {
    private lateinit var raw: SqlDriver
    private lateinit var guarded: WriteGuardedSqlDriver

    @Before
    fun open() {
        // A null database name gives AndroidSqliteDriver an in-memory database, so no test sees
        // another's tables.
        raw = AndroidSqliteDriver(EmptyWhiteboxSchema, RuntimeEnvironment.getApplication(), null)
        // The framework meta table exists so the protection test has a real table to try to drop.
        raw.execute(null, "CREATE TABLE __wb_schema_meta(k TEXT)", 0)
        // No app tables are allowed; only T and Activity are on the sync allowlist.
        guarded = WriteGuardedSqlDriver(raw, allowedTables = emptySet(), syncAllowlist = setOf("T", "Activity"))
    }

    @After
    fun close() = raw.close()

    private fun longs(sql: String): List<Long> {
        val out = mutableListOf<Long>()
        // A NULL value is read as -1.
        raw.executeQuery(null, sql, { c -> while (c.next().value) out.add(c.getLong(0) ?: -1); QueryResult.Value(Unit) }, 0)
        return out
    }

    private fun handler(result: ServerCommandResult): ServerCommandHandler {
        // Every transport method except fetchServerCommands returns null or Unit, so a handler
        // built here can only fetch the given result.
        val transport = object : SyncTransport {
            override suspend fun downloadBatch(url: String, keyInfo: KeyInfo, syncSessionId: UUID): DownloadBatchStream? = null
            override suspend fun uploadBatch(url: String, envelopeXml: ByteArray, versionNumber: Int, pdaKey: String, keyId: String, keyInfo: KeyInfo, syncSessionId: UUID) = Unit
            override suspend fun fetchServerCommands(url: String, syncSessionId: UUID): ServerCommandResult = result
            override suspend fun backgroundSync(url: String, envelopeXml: ByteArray, versionNumber: Int, pdaKey: String, keyId: String, keyInfo: KeyInfo, entities: Set<String>, syncSessionId: UUID) = Unit
        }
        // The executor runs its transactions through an anonymous TransacterImpl over the guarded
        // driver.
        val executing = SqlDelightServerCommandExecuting(object : TransacterImpl(guarded) {}, guarded)
        return ServerCommandHandler(transport, ServerCommandRunner(executing))
    }

    /**
     * Wraps one JSON command string in a Commands result.
     */
    private fun commands(json: String) = ServerCommandResult.Commands(listOf(RawServerCommand(json)))

    @Test
    fun serverSqlCommandsRunInOrderAndMetaTablesStayProtected() = runBlocking {
        // The first string holds two statements separated by a semicolon, and the second holds two
        // separated by a GO line. Running all of them in order yields rows 1, 2 and 3.
        val sql = """{"sql":["CREATE TABLE T(ID INTEGER); INSERT INTO T VALUES (1)", "INSERT INTO T VALUES (2)\nGO\nINSERT INTO T VALUES (3)"]}"""
        assertEquals(ServerCommandOutcome.Executed(1), handler(commands(sql)).fetch("u", UUID.randomUUID()))
        assertEquals(listOf(1L, 2L, 3L), longs("SELECT ID FROM T ORDER BY ID"))
        // The write scope closes again after the command.
        assertEquals(false, guarded.scopeActive)

        // A structural statement on a framework table is refused; fetch reports it and the sync goes on.
        val drop = """{"sql":["DROP TABLE __wb_schema_meta"]}"""
        // fetch reports the refusal as NetworkError instead of throwing.
        assertEquals(ServerCommandOutcome.NetworkError, handler(commands(drop)).fetch("u", UUID.randomUUID()))
        try {
            // handle, called directly, throws ServerCommandFrameworkMetaProtectedException.
            handler(ServerCommandResult.Empty).handle(commands(drop))
            fail("meta table drop must be refused")
        } catch (_: ServerCommandFrameworkMetaProtectedException) {
        }
        // The meta table is still in sqlite_master after both attempts.
        assertEquals(1, longs("SELECT count(*) FROM sqlite_master WHERE name = '__wb_schema_meta'").single().toInt())
        // Empty and Disabled results each map to the outcome of the same name.
        assertEquals(ServerCommandOutcome.Empty, handler(ServerCommandResult.Empty).fetch("u", UUID.randomUUID()))
        assertEquals(ServerCommandOutcome.Disabled, handler(ServerCommandResult.Disabled).fetch("u", UUID.randomUUID()))
    }

    @Test
    fun downloadXmlDecodesEveryCommandAndRejectsATablelessOne() {
        // The envelope declares four commands, one each of New, Modify, Delete and Status.
        val xml = """<?xml version="1.0" encoding="utf-8"?><Root><SyncBody>
            <ResponseInfo><TotalCommands>4</TotalCommands><ProcessedCommands>4</ProcessedCommands></ResponseInfo>
            <New><ClientTable>Region</ClientTable><ServerID>101</ServerID><Name>Север</Name><Note/></New>
            <Modify><ClientTable>Region</ClientTable><ServerID>101</ServerID><ServerStamp>6</ServerStamp></Modify>
            <Delete><ClientTable>Brand</ClientTable><ServerID>7</ServerID></Delete>
            <Status><ClientTable>Activity</ClientTable><Command>New</Command><PalmID>10001</PalmID><ServerID>555</ServerID><ServerStamp>9</ServerStamp><ResultCode>200</ResultCode></Status>
            </SyncBody></Root>"""
        val ops = mutableListOf<SyncOperation>()
        // A byte-order mark is prepended to check that the decoder accepts it. Each decoded
        // operation goes to the callback, and the returned meta carries the counts.
        val meta = SyncEnvelopeDecoder().decode(("\uFEFF" + xml).toByteArray()) { ops.add(it) }
        assertEquals("4", meta.totalCommands)
        assertEquals(4, meta.emittedOperations)
        // The assertions index New at 1, Delete at 3 and Status at 4, so one entry precedes New in
        // ops while emittedOperations is 4.
        val new = ops[1] as SyncOperation.New
        assertEquals("Север", new.fields["Name"])
        // The empty Note element decodes as null, not as an empty string.
        assertNull(new.fields["Note"])
        assertEquals("7", (ops[3] as SyncOperation.Delete).serverId)
        assertEquals("Activity", (ops[4] as SyncOperation.Status).ack.table)

        try {
            // A New without ClientTable aborts the whole decode with MissingClientTable.
            SyncEnvelopeDecoder().decode("<Root><New><ServerID>1</ServerID></New></Root>".toByteArray()) {}
            fail("a New without ClientTable must abort the decode")
        } catch (_: SyncCodecError.MissingClientTable) {
        }
    }

    @Test
    fun statusAckFinalizesALocalNewRow() {
        raw.execute(null, "CREATE TABLE Activity(ID INTEGER PRIMARY KEY, ServerID INTEGER, ServerEntityID INTEGER, ServerStamp INTEGER, ClientStamp INTEGER, IsNew INTEGER, IsModified INTEGER, IsDeleted INTEGER)", 0)
        // Local row 10001 has no server id, ClientStamp 1, and both the new and modified flags
        // set.
        raw.execute(null, "INSERT INTO Activity VALUES (10001, NULL, NULL, NULL, 1, 1, 1, 0)", 0)
        val writeBack = SqlDelightSyncStatusWriteBack(raw)
        val ops = mutableListOf<SyncOperation>()
        SyncEnvelopeDecoder().decode(
            ("<Root><Status><ClientTable>Activity</ClientTable><Command>New</Command><PalmID>10001</PalmID>" +
                "<ClientStamp>1</ClientStamp><ServerID>555</ServerID><ServerStamp>9</ServerStamp><ResultCode>200</ResultCode></Status></Root>").toByteArray(),
        ) { ops.add(it) }
        val ack = (ops.single() as SyncOperation.Status).ack
        // The decision compares the ack with the row's local stamps; for this ack that gives
        // FinalizeNew.
        val decision = StatusAckProcessor().decision(ack, writeBack.localStamps("Activity", 10001))
        assertTrue(decision is StatusAckDecision.FinalizeNew)
        assertTrue(writeBack.apply(decision, "Activity", 10001))
        // The three lists are concatenated: ServerID 555 and ServerStamp 9 come from the ack, and
        // IsNew is cleared to 0.
        assertEquals(listOf(555L, 9L, 0L), longs("SELECT ServerID FROM Activity") + longs("SELECT ServerStamp FROM Activity") + longs("SELECT IsNew FROM Activity"))
        // A zero server stamp is no acknowledgement.
        assertEquals(StatusAckDecision.Noop, StatusAckProcessor().decision(ack.copy(serverStamp = "0"), writeBack.localStamps("Activity", 10001)))
    }

    @Test
    fun serverRequestQueueRunsQueriesAndRecordsTheResultForTheStatusEcho() {
        // Replaces the guard from open() for this test, allowing writes to ServerRequest and
        // ServerSettings only.
        guarded = WriteGuardedSqlDriver(raw, allowedTables = emptySet(), syncAllowlist = setOf("ServerRequest", "ServerSettings"))
        raw.execute(null, "CREATE TABLE Region(ID INTEGER, Name TEXT)", 0)
        // The NULL name in row 2 checks how a NULL is written into the CSV result.
        raw.execute(null, "INSERT INTO Region VALUES (1, 'Центр'), (2, NULL)", 0)
        raw.execute(null, "CREATE TABLE ServerRequest(ID INTEGER PRIMARY KEY, ServerID INTEGER, Type INTEGER, Request TEXT, Result TEXT, " +
            "IsResultComplete INTEGER, ResultCount INTEGER, IsCompleted INTEGER, IsError INTEGER, ExecutedOn TEXT, " +
            "IsChangeable INTEGER, IsDeleted INTEGER, IsDeletedByOtherSide INTEGER, IsModified INTEGER, IsNew INTEGER)", 0)
        // Request 71 is a type 0 query, and request 72 is type 2 with the text "x".
        raw.execute(null, "INSERT INTO ServerRequest(ID, ServerID, Type, Request) VALUES (1, 71, 0, 'SELECT ID, Name FROM Region ORDER BY ID'), (2, 72, 2, 'x')", 0)
        val gateway = SqlDelightServerRequestGateway(object : TransacterImpl(guarded) {}, guarded)
        // The clock is fixed at 0 so the run does not depend on the current time.
        val runner = ServerRequestRunner(gateway, ServerRequestExecutor(gateway, gateway), now = { 0L })
        runner.executePending()

        // Both requests leave the pending queue, the unsupported one included.
        assertTrue(gateway.pendingRequests().isEmpty())
        val query = gateway.entityDump("71")!!
        // The CSV starts with a header line, ends each line with CRLF and writes NULL as "(null)":
        // ID,Name, then 1,Центр, then 2,(null).
        assertEquals("ID,Name\r\n1,Центр\r\n2,(null)\r\n", query.result)
        // No error, completed, and 2 result rows, one per Region row.
        assertEquals(listOf("0", "1", "2"), listOf(query.isError, query.isCompleted, query.resultCount))
        // Type 2 is not supported here: it is answered as an error, still marked executed.
        val unsupported = gateway.entityDump("72")!!
        assertEquals(listOf("1", ServerRequestExecutor.UNSUPPORTED_MESSAGE), listOf(unsupported.isError, unsupported.result))
        // The run produces Status elements for request 71 to echo back to the server.
        assertTrue(runner.entityElements("71")!!.isNotEmpty())
    }

    /** A new record skipped for an unknown link is not written, so a later modify of it finds no record either. */
    @Test
    fun aRecordSkippedForAnUnknownLinkStaysUnknown() = runBlocking {
        // Client rows link to Company through CompanyID.
        val links = StaticForeignKeyProvider(mapOf("Client" to listOf(ForeignKeyColumn("CompanyID", "Company"))))
        // The server id map starts empty and the lookup lambda always returns null, so company 9
        // cannot be resolved.
        val resolver = SyncApplyResolver(LocalIdGenerator(0), ServerIdMap(), { _, _ -> null }, links)
        val new = SyncOperation.New("Client", mapOf("ServerID" to "5", "CompanyID" to "9"))
        // The unresolved link skips the New with UpdateFKFailed, and the row is never recorded.
        assertEquals(ResolvedOp.Skip(SyncResultCode.UpdateFKFailed), resolver.resolve(new))
        // Because server id 5 was never recorded, a later Modify of it resolves to RecordNotFound.
        assertEquals(ResolvedOp.Skip(SyncResultCode.RecordNotFound), resolver.resolve(SyncOperation.Modify("Client", mapOf("ServerID" to "5"))))
    }
}
