/*
 * Records at construction the current time, thread id, process id and the file and line of one
 * stack frame, and collects message text through append. formatHeader renders the bracketed
 * header, formatMessage a space plus the message, and toString joins both in one buffer. Caller
 * data is fixed when the entry is built, while later appends still show in the message.
 */
package app.logging3;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志记录条目
 * <p>
 * 记录调用时间、线程、进程和调用位置，用来格式化日志文本内容。
 **/
public class LogEntry {

	private String tag = null;

	private String moduleName = "HA";

	/**
	 * 日志级别
	 */
	private int level = 0;

	/**
	 * 日志创建时间
	 */
	private long timestamp = 0;

	/**
	 * 标识操作线程发起方
	 */
	private long threadId;

	/**
	 * 标识操作发起的进程
	 */
	private int processId;

	private String fileName;

	/**
	 * 标识操作发起的具体对应代码位置文件行
	 */
	private int lineNumber;

	/**
	 * 堆栈深度
	 */
	private int stackDepth = 0;

	private final StringBuilder message = new StringBuilder();

	LogEntry(int stackDepth, String tag, int level, String moduleName)
	{
		this.stackDepth = stackDepth;
		this.tag = tag;
		this.level = level;

		// 未指定模块名时保留默认值
		if (moduleName != null)
		{
			this.moduleName = moduleName;
		}

		// stackDepth indexes the stack as seen inside captureCaller, so adding or removing wrapper
		// calls between the logging caller and here changes which frame gets reported.
		captureCaller();
	}

    private StringBuilder appendHeader(StringBuilder buf) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it renders in the default time zone to the millisecond.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

        buf.append('[');

        String timestampStr = simpleDateFormat.format(timestamp);
        buf.append(timestampStr);



		String levelStr = getLevelName(level);
		buf.append(' ');
		buf.append(levelStr);

		buf.append('/');
		buf.append(tag);
		buf.append('/');
		buf.append(moduleName);
		buf.append(' ');

		buf.append(processId);
		buf.append(':');
		buf.append(threadId);
		buf.append(' ');

		buf.append(fileName);
		buf.append(':');
		buf.append(lineNumber);

		buf.append(']');

		return buf;
	}

	private StringBuilder appendMessage(StringBuilder buf) {
		buf.append(' ');
		buf.append(message.toString());
		return buf;
	}

	/**
	 * 采集调用方日志信息
	 */
	private LogEntry captureCaller()
	{
		// 采用系统时间。
		timestamp = System.currentTimeMillis();

		Thread thread = Thread.currentThread();
		threadId = thread.getId();
		processId = android.os.Process.myPid();


		StackTraceElement[] stackTrace = thread.getStackTrace();

		// If the stack is shallower than stackDepth, fileName stays null and lineNumber 0, printed
		// as null:0.
		if (stackTrace.length > stackDepth)
		{
			StackTraceElement ste = stackTrace[stackDepth];
			fileName = ste.getFileName();
			lineNumber = ste.getLineNumber();
		}

		return this;
	}


	public String formatHeader()
	{
		StringBuilder header = new StringBuilder();
		appendHeader(header);
		return header.toString();
	}

	/**
	 * 在同一行记录消息。
	 *
	 * @param value 要记录的值
	 * @return 供链式调用
	 */
	public <T> LogEntry append(T value) {
		message.append(value);
		return this;
	}

	public String formatMessage()
	{
		StringBuilder messageBuilder = new StringBuilder();
		appendMessage(messageBuilder);
		return messageBuilder.toString();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(4096);

        appendHeader(sb);
        appendMessage(sb);

		return sb.toString();
	}

	/**
	 * One letter per android.util.Log level, as logcat shows it: V, D, I, W, E, A.
	 */
	private static String getLevelName(int level) {
		switch (level) {
			case android.util.Log.VERBOSE:
				return "V";
			case android.util.Log.DEBUG:
				return "D";
			case android.util.Log.INFO:
				return "I";
			case android.util.Log.WARN:
				return "W";
			case android.util.Log.ERROR:
				return "E";
			case android.util.Log.ASSERT:
				return "A";
			default:
				// Any other value prints as its number, so level 9 shows as 9.
				return String.valueOf(level);
		}
	}
}
