/*
 * Defines the request and response types for per-node output funds, plus a row type that both
 * feeds a multi-item list and orders nodes. MnodeFundsInfo sorts by sortType, then by output rate
 * with the highest first, then by name.
 */
package com.selroria.libboss.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;

import java.text.Collator;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpecificOutputParam {

    public static class SpecificOutputRes extends RestMethod.ResponseStatus{
        public String parNodeId;
        public Map<Integer,List<MnodeFundsInfo>> listMap;
        public  List<NodeFundsInfo> resList;

    }

    public static class NodeFundsInfo {
        public Integer nodeType;// 节点类型
        public boolean hasChildren; // 是否有子节点
        public String nodeName; // 节点名称
        public String nodeId; // 节点编号
        public Map<String,Double> dataMap;
        public double allFaceMoney;// 面积的总金额
        public double allPlanMoney;         // 计划总金额
        public Integer sortType;
        public List<NodeFundsMoney> funds; // 每种阶段的 计划金额 和 面积金额
    }

    public static class NodeFundsMoney {
        public Integer timeType; // 阶段
        public double factMoney;// 面积的金额
        public double planMoney;// 计划金额
    }

    public static class Arg{
        public Integer nodeType;// 节点类型
        public String parNodeId;// 父节点编号

        public Arg(Integer nodeType,String parNodeId){
            this.nodeType=nodeType;
            this.parNodeId=parNodeId;
        }
    }

    public static class MnodeFundsInfo extends NodeFundsInfo implements MultiItemEntity, Comparable<MnodeFundsInfo>{

        public int itemType;

        public MnodeFundsInfo(int itemType){
            this.itemType=itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        @Override
        public int compareTo(MnodeFundsInfo another) {
            // Nodes are ordered by sortType ascending first, using the unboxed Integer values of
            // both nodes.
            int comperResult=sortType-another.sortType;
            if(comperResult==0){
                // 比较计划比率
                long thisRate=0;
                long thatRate=0;
                // The rate is childfaceOutput divided by childPlanOutput, times 100, rounded to a
                // whole number by DecimalFormat. It stays 0 when either value is 0. For example,
                // 45 over 60 gives 75.0 and so 75, while 2 over 3 gives 66.67 and so 67.
                if(dataMap.get("childfaceOutput")!=0&&dataMap.get("childPlanOutput")!=0){
                    DecimalFormat df=new DecimalFormat("######0");
                    thisRate=Long.parseLong(df.format(((dataMap.get("childfaceOutput")/dataMap.get("childPlanOutput")*100))));
                }
                if(another.dataMap.get("childfaceOutput")!=0&&another.dataMap.get("childPlanOutput")!=0){
                    DecimalFormat df=new DecimalFormat("######0");
                    thatRate=Long.parseLong(df.format(((another.dataMap.get("childfaceOutput")/another.dataMap.get("childPlanOutput")*100))));
                }
                // Negating the difference puts the higher rate first. Rates of 80 and 60 give -20,
                // so this node sorts before the other.
                comperResult=(int)-(thisRate-thatRate);
                if(thisRate==thatRate){
                    // 根据计划比率也相同 那么重名名称排序
                    Collator collator = Collator.getInstance(Locale.CHINA);
                    // When the rates are equal, names are compared by Chinese-locale collation
                    // keys. The order therefore follows that locale's collation rules rather than
                    // raw char codes.
                    comperResult=collator.getCollationKey(nodeName).compareTo(collator.getCollationKey(another.nodeName));
                }

            }
            return comperResult;
        }
    }
}
