package com.pririra.service.callquest.visualLink;

/**
 * Owner of a label list parsed by app.core.JsonListParser.
 */
public class VLView {
}
