package upload;

/**
 * What an upload job hands back when it ends; the outcome itself goes to the job's listener.
 */
public class JobResult {
}
