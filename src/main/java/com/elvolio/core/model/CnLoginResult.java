/*
 * Plain holder for a channel login result. Both constructors take the user id and token. Channel,
 * game id, account, age, identity status and phone binding are optional and are set later. No
 * value is checked, so fields never given stay null, zero or false.
 */
package com.elvolio.core.model;

public class CnLoginResult {

    private String uid;
    private String channel;
    private String token;
    private String gameId;
    private String account;
    private int age;
    private int identityStatus ;
    private boolean bindPhone;

    public CnLoginResult(String uid,String token){
        this.uid = uid;
        this.token = token;
    }

    /**
     * The parameter order here is uid, channel, token, gameId, unlike the two-argument form's uid,
     * token; since all are strings, swapping them still compiles.
     */
    public CnLoginResult(String uid, String channel,String token,String gameId){
        this.uid = uid;
        this.token = token;
        this.channel = channel;
        this.gameId = gameId;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getAccount() {
        return account;
    }

    public int getAge() {
        return age;
    }

    public int getIdentityStatus() {
        return identityStatus;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setIdentityStatus(int identityStatus) {
        this.identityStatus = identityStatus;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
