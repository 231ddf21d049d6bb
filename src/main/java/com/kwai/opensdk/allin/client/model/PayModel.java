/*
 * The fields are public, so callers may set them directly. Getters cover every field, while only
 * serverInfo and orderId also have setters. price is an int that defaults to 0, and unset strings
 * stay null.
 */
package com.kwai.opensdk.allin.client.model;

/**
 * Plain public-field holder the game fills before calling pay; price is in the smallest currency
 * unit. serverInfo, when set, is a server-made order and skips order creation.
 */
public class PayModel {
    public String serverInfo;
    public String errorMsg;
    public String appId;
    public String channel;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String productId;
    public String productName;
    public String productDesc;
    public int price;
    public String coinName;
    public String payNotifyUrl;
    public String userIp;
    public String extension;
    public String sign;
    public String orderId;
    public String pointId;
    public String pointCount;

    public String getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Returns appId despite the different capitalisation of its name.
     */
    public String getAppID() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getUserIp() {
        return userIp;
    }

    public String getExtension() {
        return extension;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * One of the two setters, so order code can fill in an order id after the model is built.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPointId() {
        return pointId;
    }

    public String getPointCount() {
        return pointCount;
    }

    /**
     * Prints a subset of fields, with null fields appearing as "null". Role and server names,
     * product name and description, notify URL, user IP, sign, serverInfo, errorMsg and the point
     * fields are left out.
     */
    @Override
    public String toString() {
        return "PayModel{appId=" + appId + ", channel=" + channel + ", roleId=" + roleId
                + ", serverId=" + serverId + ", productId=" + productId + ", price=" + price
                + ", coinName=" + coinName + ", orderId=" + orderId + ", extension=" + extension + "}";
    }
}
