package com.zalrafen.zalrafen.network.request;

import java.io.Serializable;

/**
 * Base of the request beans that Tools.transformSubmitData turns into encrypted JSON; each
 * subclass declares its own fields.
 */
public class BaseRequest implements Serializable {
}
