/*
 * Handles the JSON array returned for one page of members. It hides the progress view, turns each
 * object into a MemberData appended to the activity's shared memberItems list, and then rebuilds
 * the adapter and reattaches a LoadMoreListener. The type given at construction decides which
 * extra keys each object is read for. The search text is kept so that later page loads can pass it
 * on. Every piece of state it changes lives on the MemberManagment activity it holds.
 */
package com.fenbevex.gogym.member.activity;

import android.view.View;

import com.android.volley.Response;

import com.fenbevex.gogym.billing.MemberData;
import com.fenbevex.gogym.billing.MemberListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberPageListener implements Response.Listener<JSONArray> {
    MemberManagment memberManagment;
    /**
     * The member list type, compared without case to choose which JSON keys are read for each row.
     */
    String type;
    /**
     * The search text that LoadMoreRunnable passes to each later page request.
     */
    String search;
    MemberPageListener(MemberManagment memberManagment, String type, String searchName) {
        this.memberManagment = memberManagment;
        this.type = type;
        this.search = searchName;
    }
    @Override
    public void onResponse(JSONArray response) {

        memberManagment.memberProgress.setVisibility(View.GONE);
        memberManagment. listLayout.setVisibility(View.VISIBLE);
        // Parsing json
        for (int i = 0; i < response.length(); i++) {
            MemberData memberData = new MemberData();
            JSONObject obj;
            // A missing key throws JSONException and stops filling this object. The partly filled
            // MemberData is still added below, so the row keeps its place with its later fields
            // unset.
            try {
                obj = response.getJSONObject(i);
                memberData.setId(obj.getString("id"));
                memberData.setMemId(obj.getString("mem_id"));
                memberData.setMemberName(obj.getString("member_name"));
                memberData.setMemberAddress(obj.getString("member_address"));
                memberData.setCellPhone(obj.getString("cell_phone"));
                memberData.setVip(obj.getString("vip"));
                memberData.setGender(obj.getString("gender"));
                memberData.setStartDate(obj.getString("start_date"));
                memberData.setExpiryDate(obj.getString("expiry_date"));
                memberData.setImage(obj.getString("image"));
                memberData.setRemark(obj.getString("remark"));
                // f_name is the one optional key here. It falls back to an empty string, while
                // every other getString in this block throws when its key is absent.
                if(obj.has("f_name")){
                    memberData.setFName(obj.getString("f_name")); }
                else {
                    memberData.setFName("");
                }
                memberData.setFreezeDate(obj.getString("freeze_date"));
                memberData.setPlanId(obj.getString("plan_id"));
                memberData.setPlanName(obj.getString("plan_name"));
                memberData.setPaidAmount(obj.getString("paid_amount"));
                memberData.setDueAmount(obj.getString("due_amount"));
                memberData.setTrash(obj.getString("trash"));
                memberData.setDate(obj.getString("date"));
                memberData.setId1(obj.getString("id1"));
                memberData.setId2(obj.getString("id2"));
                memberData.setId3(obj.getString("id3"));
                // Only the dAmtReminder type reads the due and reminder keys. Other types set both
                // fields to empty strings, so they are filled either way.
                if(type.equalsIgnoreCase("dAmtReminder")){
                    memberData.setDueId(obj.getString("dueid"));
                    memberData.setReminderDate(obj.getString("reminder_date"));
                }
                else {
                    memberData.setDueId("");
                    memberData.setReminderDate("");
                }

                // PT, groupx and their exp variants read plan_amount and invoice_no and get an
                // empty batch. Every other type reads the full profile, from home_phone through
                // batch. For example, a type of "ptexp" matches here because the comparison
                // ignores case, so it skips the profile keys.
                if(type.equalsIgnoreCase("PT") ||type.equalsIgnoreCase("groupx") || type.equalsIgnoreCase("PTEXP") || type.equalsIgnoreCase("groupxexp") ) {
                    memberData.setAmount(obj.getString("plan_amount"));
                    memberData.setInvoiceNo(obj.getString("invoice_no"));
                    memberData.setBatch("");
                }
                else {
                    memberData.setHomePhone(obj.getString("home_phone"));
                    memberData.setDob(obj.getString("dob"));
                    memberData.setGmail(obj.getString("gmail"));
                    memberData.setAmount(obj.getString("amount"));
                    memberData.setMarriageAnniversary(obj.getString("marriage_anniversary"));
                    memberData.setDesignation(obj.getString("designation"));
                    memberData.setEmergencyName(obj.getString("emergency_name"));
                    memberData.setEmergencyPhone(obj.getString("emergency_phone"));
                    memberData.setReferred(obj.getString("referred"));
                    memberData.setCompanyName(obj.getString("company_name"));
                    memberData.setCompGst(obj.getString("comp_gst"));
                    memberData.setUid(obj.getString("uid"));
                    memberData.setReceiptNo(obj.getString("receipt_no"));
                    memberData.setReceiptPt(obj.getString("receipt_pt"));
                    memberData.setBatch(obj.getString("batch"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            memberManagment.memberItems.add(memberData);
        }

        // A new adapter is built over the whole list on each non-empty response. Rows appended by
        // a later page therefore appear by replacing the adapter, not by a range insert.
        if(memberManagment.memberItems.size()!=0) {
            memberManagment.memberAdapter = new MemberListAdapter(memberManagment.getBaseContext(), memberManagment.memberItems,memberManagment,memberManagment.memberRecycler,memberManagment,memberManagment.resultHandler);
            memberManagment.memberRecycler.setAdapter(memberManagment.memberAdapter);
        }
        else {
            // When the list is still empty after this response, the list area is hidden and the
            // empty message is shown instead.
            memberManagment. listLayout.setVisibility(View.GONE);
            memberManagment.emptyText.setVisibility(View.VISIBLE);
        }

        // A fresh LoadMoreListener bound to this listener is attached each time, so the next page
        // request carries this listener's type and search text.
        memberManagment.memberAdapter.setLoadMoreListener(new LoadMoreListener(this));
    }
}
