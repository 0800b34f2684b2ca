package com.dalrozo.propertymanagement.network.result.other;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * The answer to a notice sent to an estate.
 */
public class SendInformResult extends BaseResult {
}
