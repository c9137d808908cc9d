/*
 * Builds CREATE TABLE and DROP TABLE SQL text from a table name and a map of column names to
 * declared types; nothing is executed here.
 */
package com.landalia.data;

import java.util.HashMap;
import java.util.Map;

public class SqlHelper {

	public static String formCreateTableSqlString(String tableName,
			Map<String, String> columnMap) {
		StringBuffer sqlFlag =new StringBuffer("CREATE TABLE IF NOT EXISTS "+tableName+" (");
		
		for (Map.Entry<String, String> entry:columnMap.entrySet()) {
			sqlFlag.append(" ");
			sqlFlag.append(entry.getKey());
			sqlFlag.append(" ");
			sqlFlag.append(entry.getValue());
			sqlFlag.append(",");
		}
		// Drops the trailing comma, so {a: integer} gives "CREATE TABLE IF NOT EXISTS t ( a
		// integer);". An empty map has no comma, and deleteCharAt(-1) then throws.
		sqlFlag.deleteCharAt(sqlFlag.lastIndexOf(","));
		sqlFlag.append(");");
		return sqlFlag.toString();
	}

	public static String formDeleteTableSqlString(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
}
