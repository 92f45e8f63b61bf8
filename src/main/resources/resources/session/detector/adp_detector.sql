-- File store of the FTP diff collector (resources/session/detector/session.xml). MariaDB.
-- Keys come from UID_HILO (src/main/resources/resources/db/persist/uid/hilo/uid_hilo.sql); a chain's CollectorCache
-- writes sqm.util.UidGenerator's "hi:lo" strings into the same tables, so the keys are text.
CREATE TABLE IF NOT EXISTS ADP_COLLECTOR (
    PKUID          VARCHAR(64)  NOT NULL,
    DATASOURCENAME VARCHAR(255),
    COLLECTORNAME  VARCHAR(255),
    CONSTRAINT PK_ADP_COLLECTOR PRIMARY KEY (PKUID)
) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS ADP_FILEENTRY (
    PKUID             VARCHAR(64)   NOT NULL,
    COLLECTORID       VARCHAR(64),
    FILENAME          VARCHAR(1024),
    FILETIMESTAMP     DATETIME,
    DOWNLOADTIMESTAMP DATETIME,
    CONSTRAINT PK_ADP_FILEENTRY PRIMARY KEY (PKUID)
) ENGINE=InnoDB;
