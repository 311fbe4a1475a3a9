package com.transsion.topup_sdk.Common.model.bean.response;

/**
 * The data of an answer that carries nothing but its success (an empty JSON object).
 */
public class EmptyRsp {
}
