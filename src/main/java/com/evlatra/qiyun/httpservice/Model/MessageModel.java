package com.evlatra.qiyun.httpservice.Model;

/**
 * One message. IsRead and MessageType are ints, while the delete flags MessageDetailIsDel and
 * MessageIsDel are strings. The date has three fields: MessageDate, messageNewDate and shortDate.
 */
public class MessageModel {
    public int IsRead;          //是否已读 0表示未读
    public String MessageDate;  //消息创建时间
    public String messageNewDate;
    public String shortDate;
    public String MessageTitle; //消息标题
    public String MessageContent;//消息内容
    public String MessageDetailID;
    public String Recipient; //消息接收人
    public String RecipientORG; //消息接收方企业
    public String SenderName; //消息创建方名称
    public String Sender; //消息创建人
    public String SenderRole; //消息创建角色
    public String OrgID;
    public String OrgName; //消息创建企业
    public String URLParam; //跳转参数
    public String MessageCode;
    public String MessageID; //消息ID
    public String MessageDetailIsDel;
    public String MessageIsDel;
    public String ImgURL;
    public String AppURL;
    public String IOSURL;
    public String AndroidURL;
    public String PCURL;
    public String Remark; //备注
    public int MessageType;  //消息类型(10 货物跟踪、20 我的订单、30 我的交易、40 我的车辆、50到款确认、60客户审核、70企业审核、80系统消息、90其他)
    public int MessageNum; //消息条数
}
