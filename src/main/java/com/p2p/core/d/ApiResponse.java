package com.p2p.core.d;

import com.cydara.entity.HttpResult;

/**
 * A cloud answer read from its JSON.
 */
public class ApiResponse extends HttpResult {
}
