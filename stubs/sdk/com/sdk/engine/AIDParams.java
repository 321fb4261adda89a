// Stand-in for the risk engine's init parameters (the real SDK can't be had here): holds the IDParams.
package com.sdk.engine;

public class AIDParams {
    private IDParams idParams;

    public void setIDParams(IDParams idParams) {
        this.idParams = idParams;
    }

    IDParams getIDParams() {
        return idParams;
    }
}
