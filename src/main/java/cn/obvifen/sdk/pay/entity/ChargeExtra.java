/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cn.obvifen.sdk.pay.entity;

public class ChargeExtra {
}
