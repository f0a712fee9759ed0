-- Stand-ins on H2 for the SQL Server database's stored procedures (see standin.StoredProcedures).
CREATE ALIAS IF NOT EXISTS synchronizePasswords FOR 'standin.StoredProcedures.synchronizePasswords';
CREATE ALIAS IF NOT EXISTS synchronizeProjectRights FOR 'standin.StoredProcedures.synchronizeProjectRights';
CREATE ALIAS IF NOT EXISTS synchronizeWorkplaceRights FOR 'standin.StoredProcedures.synchronizeWorkplaceRights';
