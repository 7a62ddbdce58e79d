/*
 * Maps one campaign record to and from a Firestore document, so it can be written as is or read
 * back with Firestore's object mapping. Each field is tied to a document key of the same name
 * through @PropertyName on the field. The two Date fields also carry @ServerTimestamp, so a null
 * value on write is replaced by the server's time. Counts, price and the two flags are all kept as
 * strings, so callers parse them before doing any arithmetic or comparison. Being Serializable, a
 * whole object can also be passed through Java serialization, for example in a Bundle.
 */
package com.quatalia.android.Bean;

import androidx.annotation.Keep;

import com.google.firebase.firestore.PropertyName;
import com.google.firebase.firestore.ServerTimestamp;

import java.io.Serializable;
import java.util.Date;

@Keep
public class CampaignListBean implements Serializable {

    /**
     * The document key is stated explicitly, so a renamed Java field still reads and writes the
     * same Firestore key.
     */
    @PropertyName("campaignId")
    private String campaignId;
    @PropertyName("userId")
    private String userId;
    @PropertyName("campaignTitle")
    private String campaignTitle;
    @PropertyName("campaignUrl")
    private String campaignUrl;
    @PropertyName("campaignImageUrl")
    private String campaignImageUrl;
    @PropertyName("campaignPrice")
    private String campaignPrice;
    /**
     * Stored as a string, like the completed count below, so something like "10" must be parsed
     * before it is compared with campaignCompletedCount.
     */
    @PropertyName("campaignCount")
    private String campaignCount;
    @PropertyName("campaignCompletedCount")
    private String campaignCompletedCount;
    @PropertyName("campaignType")
    private String campaignType;
    @PropertyName("campaignIsTop")
    private String campaignIsTop;
    @PropertyName("campaignIsActive")
    private String campaignIsActive;
    /**
     * Left null on a new object, so Firestore fills in the server's write time; a non-null value
     * is stored exactly as given.
     */
    @PropertyName("campaignCreated")
    @ServerTimestamp
    private Date campaignCreated;
    @PropertyName("campaignUpdated")
    @ServerTimestamp
    private Date campaignUpdated;

    /**
     * Firestore's object mapping builds instances through this no-argument constructor and then
     * fills the fields, so removing it breaks reading documents back.
     */
    public CampaignListBean() { }

    /**
     * Leaves both timestamps null, so a write made with this object gets server-set created and
     * updated times.
     */
    public CampaignListBean(String campaignId, String userId, String campaignTitle, String campaignUrl, String campaignImageUrl,
                            String campaignPrice, String campaignCount, String campaignCompletedCount, String campaignType, String campaignIsTop, String campaignIsActive) {
        this.campaignId = campaignId;
        this.userId = userId;
        this.campaignTitle = campaignTitle;
        this.campaignUrl = campaignUrl;
        this.campaignImageUrl = campaignImageUrl;
        this.campaignPrice = campaignPrice;
        this.campaignCount = campaignCount;
        this.campaignCompletedCount = campaignCompletedCount;
        this.campaignType = campaignType;
        this.campaignIsTop = campaignIsTop;
        this.campaignIsActive = campaignIsActive;
    }


    /**
     * Sets both timestamps explicitly; non-null dates here are written as they are rather than
     * replaced by server time.
     */
    public CampaignListBean(String campaignId, String userId, String campaignTitle, String campaignUrl,
                            String campaignImageUrl, String campaignPrice, String campaignCount,
                            String campaignCompletedCount, String campaignType, String campaignIsTop,
                            String campaignIsActive, Date campaignCreated, Date campaignUpdated) {
        this.campaignId = campaignId;
        this.userId = userId;
        this.campaignTitle = campaignTitle;
        this.campaignUrl = campaignUrl;
        this.campaignImageUrl = campaignImageUrl;
        this.campaignPrice = campaignPrice;
        this.campaignCount = campaignCount;
        this.campaignCompletedCount = campaignCompletedCount;
        this.campaignType = campaignType;
        this.campaignIsTop = campaignIsTop;
        this.campaignIsActive = campaignIsActive;
        this.campaignCreated = campaignCreated;
        this.campaignUpdated = campaignUpdated;
    }

    public String getCampaignCompletedCount() {
        return campaignCompletedCount;
    }

    public void setCampaignCompletedCount(String campaignCompletedCount) {
        this.campaignCompletedCount = campaignCompletedCount;
    }

    public String getCampaignCount() {
        return campaignCount;
    }

    public void setCampaignCount(String campaignCount) {
        this.campaignCount = campaignCount;
    }

    /**
     * The timestamp annotation is repeated on the getter and setter so the same server-time rule
     * applies when Firestore maps through the accessors.
     */
    @ServerTimestamp
    public Date getCampaignCreated() {
        return campaignCreated;
    }

    @ServerTimestamp
    public void setCampaignCreated(Date campaignCreated) {
        this.campaignCreated = campaignCreated;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignImageUrl() {
        return campaignImageUrl;
    }

    public void setCampaignImageUrl(String campaignImageUrl) {
        this.campaignImageUrl = campaignImageUrl;
    }

    public String getCampaignIsActive() {
        return campaignIsActive;
    }

    public void setCampaignIsActive(String campaignIsActive) {
        this.campaignIsActive = campaignIsActive;
    }

    public String getCampaignIsTop() {
        return campaignIsTop;
    }

    public void setCampaignIsTop(String campaignIsTop) {
        this.campaignIsTop = campaignIsTop;
    }

    public String getCampaignPrice() {
        return campaignPrice;
    }

    public void setCampaignPrice(String campaignPrice) {
        this.campaignPrice = campaignPrice;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public void setCampaignTitle(String campaignTitle) {
        this.campaignTitle = campaignTitle;
    }

    public String getCampaignType() {
        return campaignType;
    }

    public void setCampaignType(String campaignType) {
        this.campaignType = campaignType;
    }

    @ServerTimestamp
    public Date getCampaignUpdated() {
        return campaignUpdated;
    }

    @ServerTimestamp
    public void setCampaignUpdated(Date campaignUpdated) {
        this.campaignUpdated = campaignUpdated;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public void setCampaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
