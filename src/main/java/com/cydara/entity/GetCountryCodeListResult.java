/*
 * A cloud answer made only of the inherited error code and message.
 */
package com.cydara.entity;

public class GetCountryCodeListResult extends HttpResult {
}
