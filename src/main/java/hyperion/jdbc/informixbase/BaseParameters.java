package hyperion.jdbc.informixbase;

/**
 * The parameter values of one execution of a prepared or callable statement. Each parameter
 * has an input part (parametersIn, set by the setXxx methods) and an output part (parametersOut,
 * made by registerOutParameter, filled in by the driver); either may be null. The arrays are
 * numbered from 0; count, get, getInput and getOutput number the parameters from 1.
 */
public class BaseParameters {

    public BaseParameter[] parametersIn;

    public BaseParameter[] parametersOut;

    /**
     * What the driver told of each parameter (numbered from 0), or null.
     */
    public BaseParameterInfo[] parameterInfo;

    /**
     * True when the types of the input values changed since the driver last sent them; the
     * driver clears it.
     */
    public boolean newParameterBindings = true;

    /**
     * For the errors of BaseParameterMetaData.
     */
    public BaseExceptions exceptions;

    public BaseParameters(int count, BaseExceptions exceptions) {
        // All three arrays have the same length; count() reads it from parametersIn.
        parametersIn = new BaseParameter[count];
        parametersOut = new BaseParameter[count];
        parameterInfo = new BaseParameterInfo[count];
        this.exceptions = exceptions;
    }

    /**
     * Number of parameters.
     */
    public int count() {
        return parametersIn.length;
    }

    /**
     * The input (direction 1) or output (direction 2) part of parameter index (from 1).
     */
    public BaseParameter get(int index, int direction) {
        // Any direction other than 2 gives the input part.
        return direction == 2 ? parametersOut[index - 1] : parametersIn[index - 1];
    }

    /**
     * Index from 1; 0 or more than count() throws ArrayIndexOutOfBoundsException.
     */
    public BaseParameter getInput(int index) {
        return parametersIn[index - 1];
    }

    public BaseParameter getOutput(int index) {
        return parametersOut[index - 1];
    }

    public void setInput(int index, BaseParameter parameter) {
        parametersIn[index - 1] = parameter;
        // Any change of a part marks the bindings as changed so the driver sends them again.
        newParameterBindings = true;
    }

    public void setOutput(int index, BaseParameter parameter) {
        parametersOut[index - 1] = parameter;
        newParameterBindings = true;
    }

    /**
     * Records what the driver knows of a parameter; index is numbered from 0.
     */
    public void setParameterInfo(int index, BaseParameterInfo info) {
        // Unlike setInput and setOutput, index is numbered from 0 here.
        parameterInfo[index] = info;
    }

    /**
     * Drops the input values (Statement.clearParameters).
     */
    public void clearInputs() {
        for (int i = 0; i < parametersIn.length; i++) {
            // Output registrations and driver info are kept; only the values set by the
            // application go.
            parametersIn[i] = null;
        }
        newParameterBindings = true;
    }

    /**
     * A new set holding the same parameter objects (the statement replaces a parameter object on
     * every setXxx, so the copy keeps the values of this set).
     */
    public BaseParameters copy() {
        // New arrays, shared parameter objects. The copy starts with newParameterBindings true,
        // whatever this set holds.
        BaseParameters p = new BaseParameters(parametersIn.length, exceptions);
        System.arraycopy(parametersIn, 0, p.parametersIn, 0, parametersIn.length);
        System.arraycopy(parametersOut, 0, p.parametersOut, 0, parametersOut.length);
        System.arraycopy(parameterInfo, 0, p.parameterInfo, 0, parameterInfo.length);
        return p;
    }
}
