/*
 * Records a user-operation log entry when advised methods run. A static initializer creates the
 * single instance; aspectOf returns it or throws NoAspectBoundException carrying the stored
 * failure cause, and hasAspect reports whether it exists. Each logN method picks a function-group
 * name (check, reform, praise, statistics, security grade or offline record) and a function name,
 * then one of two collectLog overloads builds a BVUserOperLog and passes it to LogService. The
 * three-argument overload prefixes the group with a big-group name derived from logType, while the
 * two-argument one uses the group as given.
 */
package com.selroria.libsecurity.logaspectj;

import com.selroria.lbcommon.userlog.LogService;
import com.selroria.lbcommon.userlog.SendLogInfoEvent;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.mylubancommon.module.ModuleManager;

import app.permission.ChatConstants;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

/**
 * 当触发执行某个方法是，记录用户操作日志信息
 *
 */
public class SecurityGroup
{
	public static SecurityGroup ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	// 创建单例，失败时记录原因
	static
	{
		// Catching Throwable keeps a failed construction from breaking class loading; the cause is
		// kept so aspectOf can report it.
		try
		{
			ajc$postClinit();
		}
		catch (Throwable ex)
		{
			ajc$initFailureCause = ex;
		}
	}

	private static void ajc$postClinit()
	{
		ajc$perSingletonInstance = new SecurityGroup();
	}

	/**
	 * Throws instead of returning null, so callers never receive a missing instance.
	 */
	public static SecurityGroup aspectOf()
	{
		SecurityGroup group = ajc$perSingletonInstance;
		if (group == null)
		{
			throw new NoAspectBoundException("com.selroria.libsecurity.logaspectj.SecurityGroup", ajc$initFailureCause);
		}
		return group;
	}

	public static boolean hasAspect()
	{
		return ajc$perSingletonInstance != null;
	}

	/* -------------------------------------- 检查 ----------------------------------*/
	public void addLogForFunction1()
	{
	}

	/**
	 * joinPoint is not read; the group comes from the check name for logType, and function is
	 * passed through unchanged.
	 */
	public void log1(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupCheckName(logType), function, logType);
	}

	/* -------------------------------------- 检查 ----------------------------------*/
	public void addLogForFunction2()
	{
	}

	public void log2(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupCheckName(logType), function, logType);
	}

	/* -------------------------------------- 检查 ----------------------------------*/
	public void addLogForFunction3()
	{
	}

	public void log3(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupCheckName(logType), function, logType);
	}

	/* -------------------------------------- 整改 ----------------------------------*/
	public void addLogForFunction4()
	{
	}

	/**
	 * Same as the check methods, but the group name comes from the reform lookup.
	 */
	public void log4(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupReformName(logType), function, logType);
	}

	/* -------------------------------------- 整改 ----------------------------------*/
	public void addLogForFunction5()
	{
	}

	public void log5(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupReformName(logType), function, logType);
	}

	/* -------------------------------------- 点评 ----------------------------------*/
	public void addLogForFunction6()
	{
	}

	/**
	 * Takes no function argument; the function name is always the praise-create action value.
	 */
	public void log6(JoinPoint joinPoint, String logType)
	{
		collectLog(DiffConfig.getLogGroupPraiseName(logType), ChatConstants.ApproveAction.PRAISE_CREATE.getValue(), logType);
	}

	/* -------------------------------------- 点评 ----------------------------------*/
	public void addLogForFunction7()
	{
	}

	public void log7(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(DiffConfig.getLogGroupPraiseName(logType), function, logType);
	}

	/* -------------------------------------- 统计 ----------------------------------*/
	public void addLogForFunction8()
	{
	}

	/**
	 * The function name is fixed to the statistics-look action value.
	 */
	public void log8(JoinPoint joinPoint, String logType)
	{
		collectLog(DiffConfig.getLogGroupStatisticsName(logType), ChatConstants.ApproveAction.STATISTICS_LOOK.getValue(), logType);
	}

	/* -------------------------------------- 安全等级 ----------------------------------*/
	public void addLogForFunction9()
	{
	}

	/**
	 * The group and function are fixed constants, and the security module category name stands in
	 * for logType, so the big-group prefix is derived from that name.
	 */
	public void log9(JoinPoint joinPoint)
	{
		collectLog(ChatConstants.ChatType.SECURITY_GRADE.getValue(), ChatConstants.ApproveAction.SECURITY_GRADE_CREATE.getValue(),
				ModuleManager.ModuleCategory.security.name());
	}

	/* -------------------------------------- 安全等级 ----------------------------------*/
	public void addLogForFunction10()
	{
	}

	public void log10(JoinPoint joinPoint)
	{
		collectLog(ChatConstants.ChatType.SECURITY_GRADE.getValue(), ChatConstants.ApproveAction.SECURITY_GRADE_DELETE.getValue(),
				ModuleManager.ModuleCategory.security.name());
	}

	/* -------------------------------------- 离线记录 ----------------------------------*/
	public void addLogForFunction11()
	{
	}

	/**
	 * Uses the two-argument overload: the group is built from the account chat type and the
	 * offline-record name, so no big-group prefix from logType is added.
	 */
	public void log11(JoinPoint joinPoint, String function, String logType)
	{
		collectLog(ChatConstants.joinGroupName(ChatConstants.ChatType.ACCOUNT.getValue(), DiffConfig.getLogGroupOfflineRecordName(logType)), function);
	}

	/**
	 * Stores the group name exactly as passed.
	 */
	private void collectLog(String funcGroupName, String function)
	{
		SendLogInfoEvent.BVUserOperLog userLog = new SendLogInfoEvent.BVUserOperLog();
		userLog.functionGroup = funcGroupName;
		userLog.function = function;
		LogService.getInstance().addLog(userLog);
	}

	private void collectLog(String funcGroupName, String function, String logType)
	{
		SendLogInfoEvent.BVUserOperLog userLog = new SendLogInfoEvent.BVUserOperLog();
		// Joins the big-group name for logType with funcGroupName; for example a check action ends
		// up under the big group for its logType followed by the check group name.
		userLog.functionGroup = ChatConstants.joinGroupName(DiffConfig.getLogBigGroupName(logType), funcGroupName);
		userLog.function = function;
		LogService.getInstance().addLog(userLog);
	}
}
