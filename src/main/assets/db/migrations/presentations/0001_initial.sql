-- Presentations database (filesDir/presentations/presentations.db), version 1: the download
-- plan of a content sync cycle, the installed files and presentations, the deploy sessions and
-- the usage statistics log.
CREATE TABLE file_part (
    id INTEGER PRIMARY KEY,
    file_id INTEGER NOT NULL,
    ipad_file_id INTEGER,
    flag INTEGER,
    copy_from_ipad_file_id INTEGER,
    number INTEGER NOT NULL,
    url TEXT NOT NULL,
    checksum TEXT,
    size INTEGER NOT NULL DEFAULT 0,
    sym_key TEXT,
    sym_iv TEXT,
    is_last INTEGER NOT NULL DEFAULT 0,
    is_received INTEGER NOT NULL DEFAULT 0,
    error_count INTEGER NOT NULL DEFAULT 0
);

CREATE INDEX file_part_file ON file_part (file_id, number);

CREATE TABLE pending_file (
    file_id INTEGER NOT NULL,
    path TEXT NOT NULL,
    checksum TEXT NOT NULL,
    is_received INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE presentation_file (
    file_id INTEGER NOT NULL,
    path TEXT NOT NULL,
    checksum TEXT NOT NULL,
    is_installed INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE presentation (
    id INTEGER NOT NULL,
    name TEXT NOT NULL,
    folder TEXT NOT NULL,
    is_hidden INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE sync_session (
    id INTEGER PRIMARY KEY,
    begin_date TEXT NULL,
    file_count INTEGER NOT NULL DEFAULT 0,
    size INTEGER NOT NULL DEFAULT 0,
    has_error INTEGER NOT NULL DEFAULT 0,
    is_deployed INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE usage_log (
    number INTEGER NOT NULL,
    create_date TEXT NOT NULL,
    data TEXT NOT NULL,
    is_sent INTEGER NOT NULL DEFAULT 0
);

CREATE INDEX usage_log_number ON usage_log (number);

CREATE TABLE init_hash (
    presentation_update_id TEXT NOT NULL,
    hash_string TEXT NOT NULL,
    UNIQUE (presentation_update_id, hash_string)
);
