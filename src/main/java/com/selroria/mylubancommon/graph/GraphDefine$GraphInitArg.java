package com.selroria.mylubancommon.graph;

import java.util.ArrayList;

/**
 * Filled by BIMGraphSurfaceView.initGraph, which leaves pSkyBoxPictures and materialsDir unset.
 */
public class GraphDefine$GraphInitArg {
    //  字体库
    public String fontDir;
    //  默认背景图片
    public String bgPicture;
    //  默认天空
    public GraphDefine$SkyBoxInfo pSkyBoxPictures;
    //  材料库文件夹路径
    public String materialsDir;
    //  是否显示坐标
    public boolean showAxis;
    //  域名解析表树
    public ArrayList<GraphDefine$AliasNode> pAliasNodes;
}
