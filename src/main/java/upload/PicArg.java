package upload;

/**
 * A picture that is already on the server, named as the user sees it.
 */
public class PicArg {
    public String name;
}
