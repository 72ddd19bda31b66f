// Stand-in for the workflow engine client API (filenet.vw.api): a work object (or workflow) number.
package filenet.vw.api;

import java.io.Serializable;

/**
 * A work object number: 32 hexadecimal digits (a GUID form is accepted too).
 */
public class VWWorkObjectNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String number;

    public VWWorkObjectNumber(String number) throws VWException {
        this.number = new VWGuid(number).digits();
    }

    @Override
    public String toString() {
        return number;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VWWorkObjectNumber && ((VWWorkObjectNumber) other).number.equals(number);
    }

    @Override
    public int hashCode() {
        return number.hashCode();
    }
}
