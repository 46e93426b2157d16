/*
 * Plain mutable holder of six public string fields, with no logic or validation.
 */
package app.model;

public class PayFields {
    public  String value;
    public  String name;
    public  String code;
    public   String description;
    public String platformName;
    public String rewardId;

}
