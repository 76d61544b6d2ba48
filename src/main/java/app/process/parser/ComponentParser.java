/*
 * Turns raw component data into typed values: parseComponentType maps a type string to its enum
 * constant, and four lookup methods find the first attribute detail with a given name in a list of
 * one attribute kind. Every method is static and returns null rather than throwing when the
 * string, list or name is null or empty, or when nothing matches.
 */
package app.process.parser;

import android.text.TextUtils;

import com.selroria.libco.jobparam.ProcessEntity.ComponentBooleanAttributeDetail;
import com.selroria.libco.jobparam.ProcessEntity.ComponentOptionAttributeDetail;
import com.selroria.libco.jobparam.ProcessEntity.ComponentRefAttributeDetail;
import com.selroria.libco.jobparam.ProcessEntity.ComponentStringAttributeDetail;
import com.selroria.libco.jobparam.ProcessEntity.ComponentType;

import java.util.List;

public class ComponentParser {

    /**
     * Matching is exact and case-sensitive, so "date" or " DATE" returns null just like an unknown
     * name; the null or empty check runs first because switching on a null string would throw.
     */
    public static ComponentType parseComponentType(String componentTypeStr) {

        if (TextUtils.isEmpty(componentTypeStr)) {
            return null;
        }

        switch (componentTypeStr) {

            case "SINGLE_LINE_TEXT":
                return ComponentType.SINGLE_LINE_TEXT;

            case "MULTI_LINE_TEXT":
                return ComponentType.MULTI_LINE_TEXT;

            case "PERSON":
                return ComponentType.PERSON;

            case "DROP_DOWN_BOX":
                return ComponentType.DROP_DOWN_BOX;

            case "DATE":
                return ComponentType.DATE;

            case "ATTACHMENT":
                return ComponentType.ATTACHMENT;

            case "REF_DOC":
                return ComponentType.REF_DOC;

            case "REF_BIM":
                return ComponentType.REF_BIM;

            case "REF_PROC":
                return ComponentType.REF_PROC;

            case "NUMBER":
                return ComponentType.NUMBER;

            default:
                return null;
        }
    }

    /**
     * Returns the first detail whose name equals the given name, ignoring any later duplicates; a
     * null or empty list or name returns null without scanning.
     */
    public static ComponentBooleanAttributeDetail findBooleanAttribute(List<ComponentBooleanAttributeDetail> details, String name) {

        ComponentBooleanAttributeDetail result = null;

        if (details == null || details.isEmpty() || TextUtils.isEmpty(name)) {
            return result;
        }

        for (ComponentBooleanAttributeDetail detail : details) {

            if (name.equals(detail.name)) {
                result = detail;
                break;
            }
        }

        return result;
    }

    /**
     * Besides finding the first detail with the name, this replaces a null value on that detail
     * with an empty string, changing the caller's object so later reads of value need no null
     * check.
     */
    public static ComponentStringAttributeDetail findStringAttribute(List<ComponentStringAttributeDetail> details, String name) {

        ComponentStringAttributeDetail result = null;

        if (details == null || details.isEmpty() || TextUtils.isEmpty(name)) {
            return result;
        }

        for (ComponentStringAttributeDetail detail : details) {

            if (name.equals(detail.name)) {

                if (detail.value == null) {
                    detail.value = "";
                }
                result = detail;
                break;
            }
        }

        return result;
    }

    /**
     * Same first-match rule as the other lookups, and the found detail is returned unchanged.
     */
    public static ComponentOptionAttributeDetail findOptionAttribute(List<ComponentOptionAttributeDetail> details, String name) {
        ComponentOptionAttributeDetail result = null;

        if (details == null || details.isEmpty() || TextUtils.isEmpty(name)) {
            return result;
        }

        for (ComponentOptionAttributeDetail detail : details) {

            if (name.equals(detail.name)) {
                result = detail;
                break;
            }
        }

        return result;
    }

    /**
     * Same first-match lookup, for reference attributes.
     */
    public static ComponentRefAttributeDetail findRefAttribute(List<ComponentRefAttributeDetail> details, String name) {
        ComponentRefAttributeDetail result = null;

        if (details == null || details.isEmpty() || TextUtils.isEmpty(name)) {
            return result;
        }

        for (ComponentRefAttributeDetail detail : details) {

            if (name.equals(detail.name)) {
                result = detail;
                break;
            }
        }

        return result;
    }
}
