-- Persistent tasks of the task manager (resources/session/task/session.xml). MariaDB.
-- Keys come from UID_HILO (src/main/resources/resources/db/persist/uid/hilo/uid_hilo.sql).
CREATE TABLE IF NOT EXISTS ADP_TASKSTABLE (
    PKUID            BIGINT        NOT NULL,
    TASKID           VARCHAR(255),
    PARENTTASKID     VARCHAR(255),
    SEQUENCEID       INT,
    PRODUCERID       VARCHAR(128),
    PERIODSTARTTIME  DATETIME,
    PERIODENDTIME    DATETIME,
    DATALOCATION     VARCHAR(1024),
    CREATIONTIME     DATETIME,
    ADDINFO          VARCHAR(1024),
    STATUS           INT,
    PROCESSSTARTTIME DATETIME,
    PROCESSENDTIME   DATETIME,
    SERVERID         VARCHAR(128),
    CONSTRAINT PK_ADP_TASKSTABLE PRIMARY KEY (PKUID)
) ENGINE=InnoDB;
