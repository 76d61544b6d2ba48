package com.selroria.mylubancommon.database;

/**
 * Plain holder with twenty boxed fields, each null until set. For example, if (getIsShow()) on a
 * fresh instance throws NullPointerException while unboxing.
 */
public class Module {

    private Long id;
    private Integer enterpriseId;
    private String moduleId;
    private Integer type;
    private String name;
    private String iconUuid;
    private Boolean isNew;
    private Boolean isShow;
    private Boolean hasPermission;
    private Boolean isParent;
    /**
     * order, serverOrder and parentServerOrder are three independent values. Setting one never
     * updates the others.
     */
    private Integer order;
    private Boolean needPromptRemoved;
    private Integer moduleType;
    private String url;
    private String parentName;
    private Integer serverOrder;
    private Integer parentServerOrder;
    private String loginApi;
    /**
     * errorCode and errorDetail are set independently, so a code without detail, or the reverse,
     * is possible here.
     */
    private Integer errorCode;
    private String errorDetail;

    public Module() {
    }

    public Module(Long id) {
        this.id = id;
    }

    /**
     * Twenty arguments in field order. The four adjacent Booleans (isNew, isShow, hasPermission,
     * isParent) and the Integers serverOrder and parentServerOrder can be swapped without any
     * compile error.
     */
    public Module(Long id, Integer enterpriseId, String moduleId, Integer type, String name, String iconUuid, Boolean isNew, Boolean isShow, Boolean hasPermission, Boolean isParent, Integer order, Boolean needPromptRemoved, Integer moduleType, String url, String parentName, Integer serverOrder, Integer parentServerOrder, String loginApi, Integer errorCode, String errorDetail) {
        this.id = id;
        this.enterpriseId = enterpriseId;
        this.moduleId = moduleId;
        this.type = type;
        this.name = name;
        this.iconUuid = iconUuid;
        this.isNew = isNew;
        this.isShow = isShow;
        this.hasPermission = hasPermission;
        this.isParent = isParent;
        this.order = order;
        this.needPromptRemoved = needPromptRemoved;
        this.moduleType = moduleType;
        this.url = url;
        this.parentName = parentName;
        this.serverOrder = serverOrder;
        this.parentServerOrder = parentServerOrder;
        this.loginApi = loginApi;
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUuid() {
        return iconUuid;
    }

    public void setIconUuid(String iconUuid) {
        this.iconUuid = iconUuid;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    public Boolean getHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(Boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public Boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(Boolean isParent) {
        this.isParent = isParent;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getNeedPromptRemoved() {
        return needPromptRemoved;
    }

    public void setNeedPromptRemoved(Boolean needPromptRemoved) {
        this.needPromptRemoved = needPromptRemoved;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getServerOrder() {
        return serverOrder;
    }

    public void setServerOrder(Integer serverOrder) {
        this.serverOrder = serverOrder;
    }

    public Integer getParentServerOrder() {
        return parentServerOrder;
    }

    public void setParentServerOrder(Integer parentServerOrder) {
        this.parentServerOrder = parentServerOrder;
    }

    public String getLoginApi() {
        return loginApi;
    }

    public void setLoginApi(String loginApi) {
        this.loginApi = loginApi;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

}
