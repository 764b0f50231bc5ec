-- Run by ArchiveWriter.runArchiveWriterDBOutput (sqlcmd -S <data-center DB server> -E -i ArchiveWriterDBOutput.sql, from
-- the working folder): lists what ArchiveWriter.exe -d recorded in the Directory database, the archive sets and the
-- revisions indexed from them.
USE Directory
GO
SELECT Account, ArchiveName, VolumeId, Size FROM ArchiveSet ORDER BY Account, ArchiveName;
SELECT Account, ArchiveName, PathId, FileName, Tdate, Type FROM FileIndex ORDER BY Account, ArchiveName, Tdate;
GO
