package com.dalrozo.propertymanagement.network.result.work;

import com.dalrozo.propertymanagement.network.result.BaseResult;

/**
 * Which attendance page the user sees: 1 all estates, 2 one estate's staff, else lift states.
 */
public class GetAttendanceResult extends BaseResult {
    public int PageType;
}
