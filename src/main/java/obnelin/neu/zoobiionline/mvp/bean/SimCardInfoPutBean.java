/*
 * Holds three strings, APIID, Method and Parameters. Parameters is a single string, so any
 * structured parameters must be encoded by the caller before setParameters.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class SimCardInfoPutBean {

    private String APIID;
    private String Method;
    private String Parameters;

    public String getAPIID() {
        return APIID;
    }

    public void setAPIID(String APIID) {
        this.APIID = APIID;
    }

    public String getMethod() {
        return Method;
    }

    /**
     * Assigning by bare name works because the parameter method differs in case from the field
     * Method.
     */
    public void setMethod(String method) {
        Method = method;
    }

    public String getParameters() {
        return Parameters;
    }

    public void setParameters(String parameters) {
        Parameters = parameters;
    }
}
