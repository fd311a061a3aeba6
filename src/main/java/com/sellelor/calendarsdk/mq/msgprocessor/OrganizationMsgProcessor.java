/*
 * Refreshes local contact data when an employee's rights change. It reads the logged-in user's
 * superior's superior from the contact store and passes that id and name, with the changed user's
 * id, to updateContacterLeader. It then saves the changed user's name and department and
 * broadcasts a department update. Messages with any other content are returned unchanged, and a
 * null message yields null.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import android.text.TextUtils;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.ContacterDetail;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.EmployeeRightsChangeContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.LogUtil;

public class OrganizationMsgProcessor extends AbsMessageProcessor
{
    private static final String TAG = OrganizationMsgProcessor.class.getSimpleName();
    
    private OrganizationMsgProcessor()
    {
    }
    
    /**
     * The instance is built when InstanceHolder is first initialized, which happens on the first
     * call here, and the JVM runs that initialization only once.
     */
    public static OrganizationMsgProcessor getInstance()
    {
        return InstanceHolder.instance;
    }
    
    @Override
    protected Message processMsg(Message msg)
    {
        if (null == msg)
        {
            LogUtil.e(TAG, "Message is null");
            return null;
        }
        
        if (msg.content instanceof EmployeeRightsChangeContent)
        {
            return processEmployeeRightsChangedMsg(msg);
        }
        
        // Content other than EmployeeRightsChangeContent passes through untouched.
        return msg;
        
    }
    
    /**
     * 处理员工权限变更消息，更新联系人的上级及部门信息
     * 
     * @param msg
     */
    private Message processEmployeeRightsChangedMsg(Message msg)
    {
        EmployeeRightsChangeContent changeContent = (EmployeeRightsChangeContent)msg.content;
        ContacterDAO contacterDAO = AppFactory.getContacterDAO();
        
        // Zero and null mean the old top lead was not found. They stay that way if either lookup
        // fails, which skips the leader update below but not the save after it.
        int oldTopleadId = 0;
        String oldTopLeadNme = null;
        int userid = MyApplication.getInstance().getLoginUserId();
        ReturnMessage rm = contacterDAO.queryContacterDetail(userid);
        if (rm.isSuccessFul())
        {
            ContacterDetail detail = (ContacterDetail)rm.body;
            int oldLeadId = detail.superiorID;
            // The second lookup is on the user's superior, whose own superiorID and superiorName
            // become the old top lead. Example: user 10 reports to 20 and 20 reports to 30, so
            // oldTopleadId becomes 30 with 30's name.
            ReturnMessage oldLeadRm = contacterDAO.queryContacterDetail(oldLeadId);
            if (oldLeadRm.isSuccessFul())
            {
                ContacterDetail cDetail = (ContacterDetail)oldLeadRm.body;
                oldTopleadId = cDetail.superiorID;
                
                oldTopLeadNme = cDetail.superiorName;
            }
        }
        
        // Both the id and the name must be present; a zero id or an empty name skips the leader
        // update.
        if (oldTopleadId != 0 && !TextUtils.isEmpty(oldTopLeadNme))
        {
            contacterDAO.updateContacterLeader(oldTopleadId, oldTopLeadNme, changeContent.user_id);
        }
        
        // Runs whether or not the leader update ran, storing the changed employee's id, name and
        // department as given in the message.
        contacterDAO.saveOrUpdateContacter(changeContent.user_id,
                changeContent.user_name,
                changeContent.dept_id);
        
        // Sent only after both writes, carrying the changed user's id.
        BroadcastUtil.sendDeptUpdateBroadcast(changeContent.user_id);
        
        return msg;
        
    }
    
    private static class InstanceHolder
    {
        private final static OrganizationMsgProcessor instance = new OrganizationMsgProcessor();
    }
    
}
