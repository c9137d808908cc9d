package com.cydara.entity;

public class GetAccountByPhoneNoResult extends HttpResult {
}
