-- STAND-IN schema for the SQL Server stand-in (SQLServerDriver): the plainest tables and columns of the data-center
-- databases that the project's queries use. Each SQL Server database is a schema of one H2 database per server.
-- Account is numeric, as the code compares it both quoted and bare.
CREATE SCHEMA IF NOT EXISTS DIRECTORY;
CREATE SCHEMA IF NOT EXISTS REGISTRY;

CREATE TABLE IF NOT EXISTS DIRECTORY.FileIndex (Account BIGINT, PathId BIGINT, FileName VARCHAR(260), Tdate BIGINT,
  Type SMALLINT, Kind SMALLINT, DeltaLevel SMALLINT, DeltaTdate BIGINT, OrigSize BIGINT, MDate BIGINT, ArchiveName BIGINT,
  CompressedSize BIGINT, TrueName BIGINT);
CREATE TABLE IF NOT EXISTS DIRECTORY.PathNames (NameId BIGINT, Name VARCHAR(1024), PathHash BIGINT);
CREATE TABLE IF NOT EXISTS DIRECTORY.PoolIndex (Account BIGINT, TrueName BIGINT, OrigArchiveName BIGINT, OrigPathId BIGINT,
  Owner INT);
CREATE TABLE IF NOT EXISTS DIRECTORY.ArchiveSet (Account BIGINT, ArchiveName BIGINT, VolumeId INT, Size BIGINT);
CREATE TABLE IF NOT EXISTS DIRECTORY.Volumes (Id INT, LocalPath VARCHAR(260));
CREATE TABLE IF NOT EXISTS DIRECTORY.ArchiveIndexQueue (Account BIGINT, TDate BIGINT, Source INT);
CREATE TABLE IF NOT EXISTS DIRECTORY.ArchiveReplicationQueue (Account BIGINT, TDate BIGINT, Source INT);
CREATE TABLE IF NOT EXISTS DIRECTORY.DirReplQ (Account BIGINT);
CREATE TABLE IF NOT EXISTS DIRECTORY.NotifyAccountResync (Account BIGINT, Cdate DATETIME, Flags INT);
CREATE TABLE IF NOT EXISTS DIRECTORY.SymLink (Account BIGINT, LinkFileName VARCHAR(260), LinkPathId BIGINT, LinkTdate BIGINT);
CREATE TABLE IF NOT EXISTS DIRECTORY.CompactionAccountsQ (Account BIGINT, IsCommandLine INT);
CREATE TABLE IF NOT EXISTS DIRECTORY.CompactionLog (Account BIGINT, Status VARCHAR(20), StartTime DATETIME,
  FinishTime DATETIME, Rebases INT);

CREATE TABLE IF NOT EXISTS REGISTRY.Server (ServerId INT, ServerName VARCHAR(128));
CREATE TABLE IF NOT EXISTS REGISTRY.ServerInterface (ServerId INT, DnsName VARCHAR(128), IpAddress VARCHAR(64));
CREATE TABLE IF NOT EXISTS REGISTRY.AgentFileSet (ID INT, Name VARCHAR(128), Version VARCHAR(32));
CREATE TABLE IF NOT EXISTS REGISTRY.AgentFileSetGID (GID INT, AgentFileSetID INT);
CREATE TABLE IF NOT EXISTS REGISTRY.AgentConfiguration (ID INT, Name VARCHAR(128), GID INT);
CREATE TABLE IF NOT EXISTS REGISTRY.Community (CommunityID INT, CommunityName VARCHAR(128));
CREATE TABLE IF NOT EXISTS REGISTRY.AccountSize (Account BIGINT, SizeUnique BIGINT, SnapshotDate DATETIME, Source INT);
CREATE TABLE IF NOT EXISTS REGISTRY.Activity (ServerId INT, Account BIGINT, ActDate DATETIME, SessionStatus INT);
CREATE TABLE IF NOT EXISTS REGISTRY.AccountBackupDates (Account BIGINT, BackupTDate BIGINT, Status INT);
CREATE TABLE IF NOT EXISTS REGISTRY.AccountUserLogs (Account BIGINT, Type INT, Status INT, EndTime DATETIME);
CREATE TABLE IF NOT EXISTS REGISTRY.ArchiveIndexQueue (Account BIGINT, TDate BIGINT, Source INT);
CREATE TABLE IF NOT EXISTS REGISTRY.Customer (Account BIGINT, IsLocked INT, Status CHAR(1), OSPlatform INT,
  AssignedServerId INT, DeleteDate DATETIME, CancelDate DATETIME, OfferId INT, AgentConfigurationID INT,
  EmployeeID VARCHAR(64), FirstName VARCHAR(64), MiddleName VARCHAR(64), LastName VARCHAR(64),
  Address1 VARCHAR(128), Address2 VARCHAR(128), Address3 VARCHAR(128), City VARCHAR(64), State VARCHAR(64),
  Zip VARCHAR(16), Country VARCHAR(64), CompanyName VARCHAR(128), Department VARCHAR(64), Location VARCHAR(64),
  MailStop VARCHAR(64), CostCenter VARCHAR(64), Telephone VARCHAR(32), Extension VARCHAR(16), Email VARCHAR(128));
CREATE TABLE IF NOT EXISTS REGISTRY.ExpireRules (CommunityId INT, RecentRevs INT, OldRevs INT, DeletedRevs INT,
  ExcludedRevs INT, CanceledAccounts INT);
CREATE TABLE IF NOT EXISTS REGISTRY.AgentSettingDetails (ID INT PRIMARY KEY, CommunityID INT, Name VARCHAR(128),
  Platform INT, SettingDetails VARCHAR);
CREATE TABLE IF NOT EXISTS REGISTRY.AgentRules (ID INT IDENTITY(1,1) PRIMARY KEY, Name VARCHAR(128), CommunityID INT,
  Description VARCHAR(256), TrueName VARBINARY(64), Flags INT, Rules VARCHAR, Platform INT, Options INT);
-- the Extension API's procedure; its body is the Extension API stand-in's (stubs/java/ExtensionAPIService_pkg)
CREATE ALIAS IF NOT EXISTS REGISTRY.sp_AddAgentRules FOR 'ExtensionAPIService_pkg.ExtensionAPIRegistry.addAgentRules';
CREATE TABLE IF NOT EXISTS REGISTRY.CDQ (ServerId INT, Account BIGINT, ReqDate DATETIME, Ship VARCHAR(32), RcvedByServer INT,
  ShippingLabel VARCHAR(128), MediaType INT, TDateOfRequest BIGINT, RequestStatus INT, RequestOwner VARCHAR(64),
  MediaPassword VARBINARY(1024));
