/*
 * Plain data holders for statistics requests and responses. A common filter (node id, node type,
 * start and end date) is copied into a variant with sort and size, and that variant is extended
 * again with a group type. Two composite params pair the common filter with per-chart extra
 * options. The result classes extend RestMethod.RestResult: the two combined results carry every
 * chart's list, each with a success flag of the same prefix and a msg, while the single-chart
 * results carry one list each. Grouped values use a generic key with either an Integer or a Double
 * count.
 */
package com.selroria.libsecurity.jobparam;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class StatisticsEntity
{
	/**
	 * Shared filter for every statistics request; startDate and endDate are primitive longs, so an
	 * unset date is 0 rather than null.
	 */
	public static class StatisticsCommonParam implements Serializable {

		public String nodeId;

		public Integer nodeType;

		public long startDate;

		public long endDate;
	}

	public static class StatisticsSortParam extends StatisticsCommonParam {

		public boolean sort = true;

		public Integer size = 10;

		/**
		 * Copies only the four common fields from param, which must be non-null or this throws a
		 * NullPointerException; sort and size keep their defaults of true and 10.
		 */
		public StatisticsSortParam(StatisticsCommonParam param) {
			nodeId = param.nodeId;
			nodeType = param.nodeType;
			startDate = param.startDate;
			endDate = param.endDate;
		}
	}

	/**
	 * Request for reform statistics, with one set of extra options for the rate chart.
	 */
	public static class ReformStatisticsParam {

		public StatisticsCommonParam commonParam;

		public ExtraParam rateExtraParam;
	}

	/**
	 * Request for check statistics, with separate extra options for the rank and count charts so
	 * that each can be sorted and sized on its own.
	 */
	public static class CheckStatisticsParam {

		public StatisticsCommonParam commonParam;

		public ExtraParam rankExtraParam;

		public ExtraParam countExtraParam;
	}

	/**
	 * Per-chart options with the same defaults as StatisticsSortParam (sort true, size 10);
	 * groupType stays null unless set.
	 */
	public static class ExtraParam {

		public boolean sort = true;

		public Integer size = 10;

		public Integer groupType;
	}

	/**
	 * One grouped bucket: a key of type T and an Integer count, which may be null.
	 */
	public static class StatisticsCommonGroup<T> {

		public T groupKey;

		public Integer count;
	}

	/**
	 * Same as StatisticsCommonGroup but with a Double count; the reform rate rank list uses it.
	 */
	public static class StatisticsDoubleCommonGroup<T> {

		public T groupKey;

		public Double count;
	}

	/**
	 * Combined check result: each list has a matching boolean flag, so a caller can read which
	 * lists were filled instead of relying on the overall result alone.
	 */
	public static class GetCheckStatisticsResult extends RestMethod.RestResult {

		public List<CheckItemByDay> checkItemList;

		public boolean checkItemByDaySuccess;

		public List<StatisticsCommonGroup<String>> checkItemTypeList;

		public boolean checkItemTypeSuccess;

		public List<StatisticsCommonGroup<String>> checkItemStatusList;

		public boolean checkItemStatusSuccess;

		public List<StatisticsCommonGroup<String>> checkItemLevelList;

		public boolean checkItemLevelSuccess;

		public List<StatisticsCommonGroup<String>> checkItemResultList;

		public boolean checkItemResultSuccess;

		public List<StatisticsCommonGroup<String>> unqualifiedCheckItemCountList;

		public boolean unqualifiedCheckItemCountSuccess;

		public List<StatisticsCommonGroup<String>> unqualifiedCheckItemRankList;

		public boolean unqualifiedCheckItemRankSuccess;

		public String msg;
	}

	public static class GetCheckItemByDayResult extends RestMethod.RestResult {

		public List<CheckItemByDay> checkItemList;
	}

	public static class GetUnqualifiedCheckItemRankResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> unqualifiedCheckItemRankList;
	}

	public static class GetUnqualifiedCheckItemCountResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> unqualifiedCheckItemCountList;
	}

	public static class GetCheckItemResultResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> checkItemResultList;
	}

	public static class GetCheckItemLevelResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> checkItemLevelList;
	}

	public static class GetCheckItemStatusResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> checkItemStatusList;
	}

	public static class GetCheckItemTypeResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> checkItemTypeList;
	}

	/**
	 * Combined reform result; reformList is keyed by Long, unlike the String-keyed lists, and the
	 * rate rank list uses Double counts.
	 */
	public static class GetReformStatisticsResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<Long>> reformList;

		public boolean reformByDaySuccess;

		public List<StatisticsDoubleCommonGroup<String>> reformRateRankList;

		public boolean reformRateRankSuccess;

		public List<StatisticsCommonGroup<String>> reformStatusList;

		public boolean reformStatusSuccess;

		public List<StatisticsCommonGroup<String>> reformOverdueList;

		public boolean reformOverdueSuccess;

		public List<StatisticsCommonGroup<String>> reformRatioList;

		public boolean reformRatioSuccess;

		public List<StatisticsCommonGroup<String>> reformLoopTimeList;

		public boolean reformLoopTimeSuccess;

		public String msg;
	}

	public static class GetReformByDayResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<Long>> reformList;
	}

	public static class GetReformRateRankResult extends RestMethod.RestResult {

		public List<StatisticsDoubleCommonGroup<String>> reformRateRankList;
	}

	public static class GetReformStatusResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> reformStatusList;
	}

	public static class GetReformOverdueResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> reformOverdueList;
	}

	public static class GetReformRatioResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> reformRatioList;
	}

	public static class GetReformLoopTimeResult extends RestMethod.RestResult {

		public List<StatisticsCommonGroup<String>> reformLoopTimeList;
	}

	/**
	 * Daily check totals with the day as a long; the three counts are Integer and may be null.
	 */
	public static class CheckItemByDay {

		public long day;

		public Integer qualifiedCount;

		public Integer unqualifiedCount;

		public Integer allCount;
	}

	/**
	 * Adds groupType to the sort param; the constructor delegates all field copying to
	 * StatisticsSortParam.
	 */
	public static class StatisticsSortAndTypeParam extends StatisticsSortParam {

		public Integer groupType;

		public StatisticsSortAndTypeParam(StatisticsCommonParam commonParam) {
			super(commonParam);
		}
	}

	/**
	 * Daily check totals with the date held as a String, unlike CheckItemByDay whose day is a
	 * long.
	 */
	public static class LineEntryExtra {

		public String date;
		public Integer qualifiedCount;
		public Integer unqualifiedCount;
		public Integer allCount;

		public LineEntryExtra(String date, Integer qualifiedCount, Integer unqualifiedCount, Integer allCount) {
			this.date = date;
			this.qualifiedCount = qualifiedCount;
			this.unqualifiedCount = unqualifiedCount;
			this.allCount = allCount;
		}
	}
}
