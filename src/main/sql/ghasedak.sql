-- Schema of the app's main database (assets/ghasedak.db, named by R.string.database_name).
-- DatabaseHelper copies the built file on first start; the app adds no tables of its own but TalarBookmark.
PRAGMA user_version = 1;

CREATE TABLE IF NOT EXISTS PersonalInfo (
    -- one row: a constant key (INT, not INTEGER, so that it is no rowid alias and its default applies)
    Row INT PRIMARY KEY NOT NULL DEFAULT 1 CHECK (Row = 1),
    id INTEGER, CountryCode TEXT, PhoneNumber TEXT, Name TEXT, Nickname TEXT, Email TEXT,
    Image BLOB, HashCode TEXT, ShowImage INTEGER, AllowRestore INTEGER);

CREATE TABLE IF NOT EXISTS LocalContact (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, ServerId INTEGER, Name TEXT, PhoneNumber TEXT,
    IsMembered INTEGER DEFAULT 0, IsFavorite INTEGER DEFAULT 0, ContactId INTEGER, HasImage INTEGER DEFAULT 0,
    UNIQUE (ContactId, PhoneNumber));

CREATE TABLE IF NOT EXISTS GroupMember (
    GroupId INTEGER PRIMARY KEY AUTOINCREMENT, RemoteId TEXT UNIQUE, MemberName TEXT, Draft TEXT,
    NotReadSMS INTEGER DEFAULT 0, UpdateDate TEXT);

CREATE TABLE IF NOT EXISTS RestoreGroupMember (
    GroupId INTEGER PRIMARY KEY AUTOINCREMENT, RemoteId TEXT UNIQUE, MemberName TEXT, Draft TEXT,
    NotReadSMS INTEGER DEFAULT 0, UpdateDate TEXT);

CREATE TABLE IF NOT EXISTS Sms (
    _id INTEGER PRIMARY KEY AUTOINCREMENT, Text TEXT, Owner INTEGER, Date TEXT, RemoteId TEXT, Status INTEGER,
    SenderId INTEGER, ServerSmsId TEXT, FilePath TEXT, FileType TEXT);

CREATE TABLE IF NOT EXISTS ContactNotExist (
    id INTEGER PRIMARY KEY AUTOINCREMENT, ServerId INTEGER UNIQUE, PhoneNumber TEXT);

CREATE TABLE IF NOT EXISTS CategorizationInfo (
    _id INTEGER PRIMARY KEY, CategorizationName TEXT, CategorizationName_English TEXT);

CREATE TABLE IF NOT EXISTS CategorizeMember (
    id INTEGER PRIMARY KEY AUTOINCREMENT, CtgM_id INTEGER, ContactId INTEGER);

CREATE TABLE IF NOT EXISTS SubjectiveCategorizeName (
    id INTEGER PRIMARY KEY, name TEXT, EnglishName TEXT);

CREATE TABLE IF NOT EXISTS SubjectiveCategorizeSMS (
    id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId INTEGER, SMSContent TEXT, UNIQUE (categoryId, SMSContent));

CREATE TABLE IF NOT EXISTS RestoredSMS (
    id INTEGER PRIMARY KEY AUTOINCREMENT, Date TEXT, FromDate TEXT, ToDate TEXT, Contact TEXT, WORD TEXT,
    DBName TEXT);

CREATE TABLE IF NOT EXISTS TalarBookmark (
    id INTEGER PRIMARY KEY AUTOINCREMENT, serverId NUMERIC, nickName TEXT);

-- The built-in "all contacts" group: every reader takes the first row as it.
INSERT OR IGNORE INTO CategorizationInfo (_id, CategorizationName, CategorizationName_English)
    VALUES (1, 'همه مخاطبین', 'All contacts');
