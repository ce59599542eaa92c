package me.talsalin.bpl.plshared.economy.manager;

/**
 * Creates balance objects and supplies the SQL that creates their table.
 */
public interface SimpleBalanceFactory<T extends SimpleBalance> {

	public T newSimpleBalance();

	/**
	 * Return SQL statements to be executed within one transaction, separated
	 * by a full line independent of circumstances, of the form:
	 * "X;\n", where "X" is the statement, e.g. "INSERT INTO TABLE (X);\n" 
	 * @return
	 */
	public String getSetupSql();
}
