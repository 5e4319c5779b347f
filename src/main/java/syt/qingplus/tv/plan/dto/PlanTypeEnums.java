/*
 * Maps the integer plan-type codes 0 through 9 to constants, each with Chinese display text. The
 * get method turns a code back into its constant.
 */
package syt.qingplus.tv.plan.dto;

public enum PlanTypeEnums {
    /**
     * 饮食方案
     */
    DIET(0, "饮食方案"),
    /**
     * 运动方案
     */
    SPORT(1, "运动方案"),
    /**
     * 奖金挑战
     */
    PRO_SPORT(2, "奖金挑战"),
    /**
     * h5
     */
    H5(3, "h5"),
    /**
     * 阶段运动
     */
    STAGE_SPORT(4, "阶段运动"),
    /**
     * 计划课
     */
    PLAN_COURSE(5, "计划课"),
    /**
     * 计划饮食
     */
    PLAN_DIET(6, "计划饮食"),
    /**
     * 单课
     */
    SINGLE_COURSE(7, "单课"),
    /**
     * 系统课
     */
    SYSTEM_COURSE(8, "系统课"),
    /**
     * 干货
     */
    FIT_NOTE(9, "干货"),

    ;

    private final int value;
    private final String desc;

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 构造函数
     */
    PlanTypeEnums(Integer code, String value) {
        // The parameter named code is stored in value, and the parameter named value is stored in
        // desc. Each constant passes a literal code, so unboxing the Integer never meets null.
        this.value = code;
        this.desc = value;
    }


    /**
     * Finds the constant by a linear scan over values(), which builds a new array on each call.
     * For example, get(4) returns STAGE_SPORT, while get(10) or get(-1) returns null, so callers
     * must check the result.
     */
    public static PlanTypeEnums get(int type) {
        for (PlanTypeEnums planType : PlanTypeEnums.values()) {
            if (planType.getValue() == type) {
                return planType;
            }
        }
        return null;
    }
}
