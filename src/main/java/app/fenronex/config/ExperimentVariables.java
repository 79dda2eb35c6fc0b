/*
 * Declares remotely configurable experiment values through Leanplum's @Variable annotation: four
 * groups of Integer, Double, String and Boolean fields. The Boolean fields start as false, while
 * the Integer, Double and String fields stay null until a value is assigned.
 */
package app.fenronex.config;

import com.leanplum.annotations.Variable;

public final class ExperimentVariables {

    @Variable
    public static Integer exp_int_1;
    @Variable
    public static Double exp_double_1;
    @Variable
    public static String exp_string_1;
    @Variable
    public static Boolean exp_bool_1 = false;
    @Variable
    public static Integer exp_int_2;
    @Variable
    public static Double exp_double_2;
    @Variable
    public static String exp_string_2;
    @Variable
    public static Boolean exp_bool_2 = false;
    @Variable
    public static Integer exp_int_3;
    @Variable
    public static Double exp_double_3;
    @Variable
    public static String exp_string_3;
    @Variable
    public static Boolean exp_bool_3 = false;
    @Variable
    public static Boolean exp_bool_4 = false;
}
