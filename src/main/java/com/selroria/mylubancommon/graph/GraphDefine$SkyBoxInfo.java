package com.selroria.mylubancommon.graph;

/**
 * One file name per cube face: Opt and Neg for each of X, Y and Z.
 */
public class GraphDefine$SkyBoxInfo {
    public String strOptXFileName;
    public String strNegXFileName;
    public String strOptYFileName;
    public String strNegYFileName;
    public String strOptZFileName;
    public String strNegZFileName;
}
