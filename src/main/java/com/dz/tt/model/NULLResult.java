package com.dz.tt.model;

/**
 * Reply of the actions that carry no data, {code,msg}.
 */
public class NULLResult extends BaseResponse {
}
