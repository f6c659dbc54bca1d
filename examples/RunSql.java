import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Example: connects with one of the drivers, runs one SQL statement and prints its rows or its
 * update count.
 *
 *   java -cp target/classes examples/RunSql.java &lt;url&gt; &lt;user&gt; &lt;password&gt; "&lt;sql&gt;"
 */
public class RunSql {

    public static void main(String[] args) throws Exception {
        // Any other argument count prints the usage and exits with status 2.
        if (args.length != 4) {
            System.err.println("usage: RunSql <url> <user> <password> <sql>");
            System.exit(2);
        }
        try (Connection con = DriverManager.getConnection(args[0], args[1], args[2]);
             Statement stmt = con.createStatement()) {
            // True when the first result is a result set; false for an update count or when there
            // is no result.
            boolean isResultSet = stmt.execute(args[3]);
            // Walks every result of the statement; JDBC marks the end by false from getMoreResults
            // together with an update count of -1.
            while (true) {
                if (isResultSet) {
                    try (ResultSet rs = stmt.getResultSet()) {
                        ResultSetMetaData md = rs.getMetaData();
                        StringBuilder line = new StringBuilder();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            // Columns count from 1; the first line holds the tab-separated labels.
                            line.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
                        }
                        System.out.println(line);
                        while (rs.next()) {
                            line.setLength(0);
                            for (int i = 1; i <= md.getColumnCount(); i++) {
                                // A SQL NULL prints as "null".
                                line.append(i > 1 ? "\t" : "").append(rs.getString(i));
                            }
                            System.out.println(line);
                        }
                    }
                } else if (stmt.getUpdateCount() != -1) {
                    System.out.println(stmt.getUpdateCount() + " row(s) affected");
                } else {
                    break;
                }
                // Moving on also closes the current result set.
                isResultSet = stmt.getMoreResults();
            }
        }
    }
}
