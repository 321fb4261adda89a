// Stand-in for the risk engine's id parameters (the real SDK can't be had here): supplies the oaid.
package com.sdk.engine;

public abstract class IDParams {
    public abstract String getOaid();
}
