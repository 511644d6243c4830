/*
 * A chat screen built on EaseChatFragment that registers itself as the fragment's helper. It reads
 * its conversation settings from the fragment arguments. Before handing each non-null outgoing
 * message to the base class, it stamps it with the sender's stored profile and the conversation
 * context. An avatar click looks up the cached user for that username and opens their home page.
 * The other helper callbacks return defaults, so the base class's own behaviour stands.
 */
package com.talvatec.cnlife.easemob.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.talvatec.cnlife.easemob.bean.EasemobUser;
import com.talvatec.cnlife.easemob.util.ClouldChatType;
import com.talvatec.cnlife.easemob.util.EaseCacheUtil;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

/**
 * 自定义聊天界面
 */
public class ChatFragment extends EaseChatFragment implements  EaseChatFragment.EaseChatFragmentHelper{

    private String msgTp = "";
    private String userpic ="";
    private String groupid;
    private String name;

    @Override
    protected void setUpView() {
        // The helper is registered before the base setup runs.
        setChatFragmentListener(this);
        super.setUpView();
        // Arguments are read only after super.setUpView() returns, so these fields are empty or
        // null during base setup. getArguments() must be non-null, and EasemobChatActivity always
        // sets a Bundle. A missing string key yields null.
        msgTp = getArguments().getString("msgTp");
        userpic = getArguments().getString("userpic");
        groupid = getArguments().getString("groupid");
        // This overwrites the inherited chatType. It falls back to 0 when the key is absent, which
        // happens whenever the host activity was given a type other than 1 or 2.
        chatType=getArguments().getInt("chatType",0);
        name=getArguments().getString("name");
    }
    @Override
    protected void sendMessage(EMMessage message) {
        // A null message is dropped without sending anything.
        if (message != null){
            String nick =  SPUtils.getName();
            String headpic = "http://www.app-host.example:8092/cnlife/upload/" + SPUtils.getHead();
            String memId = SPUtils.getMemId();
            String mobile = SPUtils.getMobile();

            message.setAttribute("ChatUserNick",nick);
            message.setAttribute("ChatUserPic",headpic);//发送人头像
            message.setAttribute("receivePic",userpic);//接受人头像
            message.setAttribute("ChatMemberId",memId);
            //这里必须和mobile保持一致
            message.setAttribute("ChatUserId",mobile);
            message.setAttribute("messageID",groupid);
            // The recipient id is copied into an attribute, so the receiver sees which
            // conversation id the message was sent to.
            message.setAttribute("easemobgid",message.getTo());
            message.setAttribute("CloudChatType",msgTp);
            MyUtils.logE("msgTp",""+msgTp);
            message.setAttribute("gardencode", SPUtils.getGardenCode());
            message.setAttribute("companycode", SPUtils.getCompanyCode());
            message.setAttribute("menberName",name);
            //缓存用户信息
            EaseCacheUtil.getInstance().saveEaseMobUser(nick,headpic,memId,mobile);
            // All attributes must be set before this call hands the message on.
            super.sendMessage(message);
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    @Override
    public void onEnterToChatDetails() {
    }

    /**
     * 头像点击事件
     */
    @Override
    public void onAvatarClick(String username) {
        //真心话模块不响应头像点击
        if(ClouldChatType.TRUEHEART.equals(msgTp)) {
            Log.e("用户头像点击事件","真心话模块不响应");
            return;
        }
        // This returns null for a username that was never cached; the click is then ignored.
        EasemobUser easemobUser=EaseCacheUtil.getInstance().getEaseMobUser(username);
        if(null==easemobUser){
            Log.e("用户头像点击事件","该用户不存在");
            return;
        }
        Intent intent = new Intent(getActivity(), UserHomePagerActivity.class);
        intent.putExtra("memberId", easemobUser.getMemberId());
        startActivity(intent);
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    /**
     * Returning false leaves the base class's bubble handling in effect.
     */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        //扩展输入栏item点击事件，如果要覆盖EaseChatFragment已有事件，return true
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        //设置自定义listview item提供者
        return null;
    }

}
