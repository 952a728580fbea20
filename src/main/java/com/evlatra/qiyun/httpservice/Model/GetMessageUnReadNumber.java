/*
 * Carries unread message counts, in total and per category, plus an error.
 */
package com.evlatra.qiyun.httpservice.Model;

public class GetMessageUnReadNumber {
    public int AllUnReadNum;
    public int OrderUnReadNum;
    public int FinanceUnReadNum;
    public int SystemUnReadNum;
    public int OtherUnReadNum;
    public ErrorModel error;
}
