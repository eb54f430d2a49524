/*
 * Holds one loyalty voucher type as a mutable record and turns its voucherType string into a
 * structured VoucherType object on demand. The first time getVoucherTypeO is called, it parses the
 * string with the object returned by Utils.getInstance().getGson() and keeps the result in
 * voucherTypeO. setVoucherType resets that cache, so through the setters the string and the object
 * stay in step. Writing the public voucherType or voucherTypeO fields directly skips that reset,
 * and the cached object can then describe an older string. All other members are plain fields with
 * matching accessors and no checks.
 */
package com.siemens.sdk.flow.loyalty.data;

import com.siemens.sdk.flow.utils.Utils;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONObject;

public class LoyaltyVoucherType {

    public Integer codeLength;
    public String description;
    public int id;
    public String imageRef;
    public String name;
    /**
     * Primitive booleans, like reusable below, read as false when never set. They are read through
     * isPersonalized and isReusable rather than get methods.
     */
    public boolean personalized;
    public Integer productRef;
    public String redeemConditions;
    public Integer redeemCount;
    public boolean reusable;
    public Integer status;
    public Date validFrom;
    public Date validTill;
    public Integer validityDuration;
    public Integer voucherSource;
    public String voucherType;
    /**
     * Lazily filled cache of voucherType parsed into a VoucherType. Null means it has not been
     * parsed yet or the parse produced nothing.
     */
    public VoucherType voucherTypeO;
    public String voucherTypeS;
    /**
     * Stored as a BigDecimal, so arithmetic on it stays exact in decimal, unlike the Double used
     * for conversionRatio in LoyaltyRewardType.
     */
    public BigDecimal voucherValue;

    public Integer getCodeLength() {
        return codeLength;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageRef() {
        return imageRef;
    }

    public String getName() {
        return name;
    }

    public Integer getProductRef() {
        return productRef;
    }

    public String getRedeemConditions() {
        return redeemConditions;
    }

    public Integer getRedeemCount() {
        return redeemCount;
    }

    public Integer getStatus() {
        return status;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTill() {
        return validTill;
    }

    public Integer getValidityDuration() {
        return validityDuration;
    }

    public Integer getVoucherSource() {
        return voucherSource;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public VoucherType getVoucherTypeO() {
        // Parses only when the cache is empty. If the parse yields null, the cache stays empty and
        // every later call parses the string again. For example, setVoucherType(s) followed by two
        // getVoucherTypeO calls parses s once and returns the same object both times.
        if (voucherTypeO == null) {
            voucherTypeO = Utils.getInstance().getGson().fromJson(voucherType, VoucherType.class);
        }
        return voucherTypeO;
    }

    public BigDecimal getVoucherValue() {
        return voucherValue;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public boolean isReusable() {
        return reusable;
    }

    public void setCodeLength(Integer codeLength) {
        this.codeLength = codeLength;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void setProductRef(Integer productRef) {
        this.productRef = productRef;
    }

    public void setRedeemConditions(String redeemConditions) {
        this.redeemConditions = redeemConditions;
    }

    public void setRedeemCount(Integer redeemCount) {
        this.redeemCount = redeemCount;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTill(Date validTill) {
        this.validTill = validTill;
    }

    public void setValidityDuration(Integer validityDuration) {
        this.validityDuration = validityDuration;
    }

    public void setVoucherSource(Integer voucherSource) {
        this.voucherSource = voucherSource;
    }

    /**
     * Clears voucherTypeO, so the next getVoucherTypeO call parses the new string.
     */
    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
        this.voucherTypeO = null;
    }

    public void setVoucherValue(BigDecimal voucherValue) {
        this.voucherValue = voucherValue;
    }


    /*
    Internal class
     */
    public class VoucherType {
        /**
         * VoucherType is a non-static inner class, so each instance belongs to an enclosing
         * LoyaltyVoucherType. It mirrors the JSON held in voucherType, and its fields are filled
         * by the parser or by the setters below.
         */
        public String appName;
        public String configName;
        public String configTitle;
        public int configType;
        public int id;
        /**
         * Kept as an org.json JSONObject, so its keys are looked up by name at runtime instead of
         * being mapped to typed fields.
         */
        public JSONObject parameters;
        public int status;
        public int useCase;

        public String getAppName() {
            return appName;
        }

        public String getConfigName() {
            return configName;
        }

        public String getConfigTitle() {
            return configTitle;
        }

        public int getConfigType() {
            return configType;
        }

        public int getId() {
            return id;
        }

        public JSONObject getParameters() {
            return parameters;
        }

        public int getStatus() {
            return status;
        }

        public int getUseCase() {
            return useCase;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setConfigName(String configName) {
            this.configName = configName;
        }

        public void setConfigTitle(String configTitle) {
            this.configTitle = configTitle;
        }

        public void setConfigType(int configType) {
            this.configType = configType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParameters(JSONObject parameters) {
            this.parameters = parameters;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUseCase(int useCase) {
            this.useCase = useCase;
        }
    }

}
