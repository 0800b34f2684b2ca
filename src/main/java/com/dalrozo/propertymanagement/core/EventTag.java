package com.dalrozo.propertymanagement.core;

/**
 * Tags of the events posted on EventBus; the object each one carries is named beside it.
 */
public enum EventTag {
    MainActivityResume,
    /** String: the scanned text */
    ScanCodeSuccess,
    EventSomething,
    /** FindPasswordFragment.ObejctInfo */
    FindPasswordSuccess,
    SchemeAcitvity,
    /** ProjectInfo picked in ChangeProjectFragment, one tag per screen that asks */
    HomeChangeProject,
    ChangeProject,
    SendBroadCast,
    LiftMonitorProject,
    LiftContactsProject,
    HomePageRegetData,
    /** Integer counts for the evaluation tabs */
    RepairEvaluatecount,
    MaintanceEvaluatecount,
    /** String: path of the saved signature image */
    FinishSignature,
    UserInfoUpdated,
    /** Integer: the page whose photo is taken */
    WorkPartTakePhoto,
    SaveWorkMaintanceData
}
