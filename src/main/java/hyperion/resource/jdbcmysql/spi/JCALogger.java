package hyperion.resource.jdbcmysql.spi;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * The trace of a resource adapter: the lines go to the log writer that the container or the
 * application sets on the ManagedConnectionFactory; with none set nothing is written (callers
 * test getLogWriter() before building a line).
 */
public class JCALogger implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A log writer does not travel with a serialized factory. */
    private transient PrintWriter logWriter;

    public JCALogger() {
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    public void println(String line) {
        // Read once into a local, so a concurrent setLogWriter(null) cannot take the writer away
        // between the test and the write.
        PrintWriter out = logWriter;
        if (out != null) {
            out.println(line);
            // Flushed per line, so the trace is complete up to the last line written.
            out.flush();
        }
    }

    /** Traces the entry into a method, given as "Interface.method(arguments)". */
    public void printEnter(String method) {
        println("ENTER " + method);
    }

    public void printExit(String method) {
        // Two spaces after EXIT, so these lines line up with the ENTER lines.
        println("EXIT  " + method);
    }

    /** Traces the exit from a method with the value it returns. */
    public void printExit(String method, String result) {
        println("EXIT  " + method + " returns " + result);
    }
}
