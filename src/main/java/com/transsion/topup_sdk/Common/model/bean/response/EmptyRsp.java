/*
 * A type with no fields, for a data part that carries nothing.
 */
package com.transsion.topup_sdk.Common.model.bean.response;

public class EmptyRsp {
}
