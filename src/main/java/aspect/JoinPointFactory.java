package aspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * The AspectJ-woven classes build their join points through this factory under the names below;
 * each one is the call of the same shape on the AspectJ runtime's (final) Factory.
 */
public class JoinPointFactory {

    private final Factory factory;

    public JoinPointFactory(String filename, Class lexicalClass) {
        factory = new Factory(filename, lexicalClass);
    }

    public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object _this, Object target) {
        return Factory.makeJP(staticPart, _this, target);
    }

    public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0) {
        return Factory.makeJP(staticPart, _this, target, arg0);
    }

    public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0, Object arg1) {
        return Factory.makeJP(staticPart, _this, target, arg0, arg1);
    }

    public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object _this, Object target, Object[] args) {
        return Factory.makeJP(staticPart, _this, target, args);
    }

    public JoinPoint.StaticPart makeSJP(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    public MethodSignature makeMethodSig(String modifiers, String methodName, String declaringType,
            String paramTypes, String paramNames, String exceptionTypes, String returnType) {
        return factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
    }

    public static JoinPoint makeJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target) {
        return makeJP(staticPart, _this, target);
    }

    public static JoinPoint makeJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0) {
        return makeJP(staticPart, _this, target, arg0);
    }

    public static JoinPoint makeJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0, Object arg1) {
        return makeJP(staticPart, _this, target, arg0, arg1);
    }

    public static JoinPoint makeJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object[] args) {
        return makeJP(staticPart, _this, target, args);
    }

    public static JoinPoint createJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target) {
        return makeJP(staticPart, _this, target);
    }

    public static JoinPoint createJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0) {
        return makeJP(staticPart, _this, target, arg0);
    }

    public static JoinPoint createJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object arg0, Object arg1) {
        return makeJP(staticPart, _this, target, arg0, arg1);
    }

    public static JoinPoint createJoinPoint(JoinPoint.StaticPart staticPart, Object _this, Object target, Object[] args) {
        return makeJP(staticPart, _this, target, args);
    }

    public JoinPoint.StaticPart makeStaticPart(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    public JoinPoint.StaticPart makeMethodExecution(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    public JoinPoint.StaticPart setKind(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    public JoinPoint.StaticPart makeExecution(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    public MethodSignature makeMethodSignature(String modifiers, String methodName, String declaringType,
            String paramTypes, String paramNames, String exceptionTypes, String returnType) {
        return factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
    }

    public MethodSignature makeSignature(String modifiers, String methodName, String declaringType,
            String paramTypes, String paramNames, String exceptionTypes, String returnType) {
        return factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
    }
}
