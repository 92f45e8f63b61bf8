-- Hi/lo key table of com.caldazo.db.persist.uid.HiLoKeyGenerator (and so of the persistence
-- framework's HIGH/LOW key generators): one row per client. HI is the last high value reserved;
-- LO is the next low value of that high once its user saved it, -1 while the high is in use.
-- MariaDB (InnoDB, for the SELECT ... FOR UPDATE of a reservation).
CREATE TABLE IF NOT EXISTS UID_HILO (
    CLIENTID VARCHAR(128) NOT NULL,
    HI       INT          NOT NULL,
    LO       INT          NOT NULL,
    CONSTRAINT PK_UID_HILO PRIMARY KEY (CLIENTID)
) ENGINE=InnoDB;
