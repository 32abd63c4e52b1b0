/*
 * Serializable holder for member fields, all kept as plain Strings with no parsing or checks,
 * filled through setters and read by the member-list and billing code such as
 * DueReminderClickListener. Several setter names write the same field, and several getters read
 * one field under different names. A value set through one name is therefore visible through each
 * alias, and when two aliasing setters are both called, the later call wins. Any field whose
 * setter has not run is null.
 */
package com.fenbevex.gogym.billing;

import java.io.Serializable;

public class MemberData  implements Serializable {

    /**
     * name, mobile, email, address and referral are also written by the member-row setters further
     * down, and startDate is also read by getFirstStartDate.
     */
    private String id, name, mobile, gender, dob, email, dueDate, address, city, occupation, photo, bloodGroup, planName, note, code, balance, due, freezeDate, weight, height;
    private String joinDate, expiryDate, status, planId, planAmount, tag, trainer, trainerName, nextRenewal, startDate, giftDays, goal, reference, referral, remark, image;

    public String getTrainerName() { return trainerName; }

    public String getTrainer() { return trainer; }

    /**
     * Returns the value stored by setNextRenewalDate.
     */
    public String getNextRenewal() { return nextRenewal; }

    public String getStartDate() { return startDate; }

    public String getBloodGroup() { return bloodGroup; }

    public String getOccupation() { return occupation; }

    public String getImage() { return image; }

    public String getReferral() { return referral; }

    public String getReference() { return reference; }

    public String getGiftDays() { return giftDays; }

    // Setters
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Also written by setMemberName, and returned by getMemberName as well.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Shares its field with setCellPhone and getCellPhone.
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Also written by setGmail.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Also written by setMemberAddress.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setReserved4(String s) {
    }

    /**
     * Stores into trainer, which getTrainer returns; trainerName is a separate field.
     */
    public void setTrainer(String s) {
        this.trainer = s;
    }

    public void setReserved5(String s) {        }

    public void setNextRenewalDate(String s) {
        this.nextRenewal = s;
    }

    /**
     * The same value is also returned by getFirstStartDate.
     */
    public void setStartDate(String s) {
        this.startDate = s;
    }

    public void setBloodGroup(String s) {
        this.bloodGroup = s;
    }

    public void setOccupation(String s) {
        this.occupation = s;
    }

    public void setImage(String s) {
        this.image = s;
    }

    /**
     * setReferred writes this same field, so whichever of the two runs last determines the value.
     */
    public void setReferral(String s) {
        this.referral = s;
    }

    public void setReference(String s) {
        this.reference = s;
    }

    public void setReserved1(String s) {
    }

    public void setReserved3(String s) {
    }

    public void setReserved2(String s) {}

    public String getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(String freezeDate) {
        this.freezeDate = freezeDate;
    }

    public void setGiftDays(String s) {
        this.giftDays = s;
    }

    // Row values of the member lists (view_member.php / expmember_drange.php keys in brackets).
    private String memId, vip, fatherName, paidAmount, dueAmount, trash, date, idProof1, idProof2, idProof3;
    /**
     * Each field here is reached through the setters and getters grouped below, some under several
     * names.
     */
    private String reminderId, reminderDate, amount, invoiceNo, batch, homePhone, anniversary, designation;
    private String emergencyName, emergencyPhone, companyName, companyGst, uniqueId, receiptNo, receiptPt;
    private String trainerId, trainerShift, trainerExpiry, type;

    // mem_id: the member code shown to staff
    public void setMemId(String s) { this.memId = s; }
    /**
     * getMemId, getMemberCode and getMemberId all return this one field.
     */
    public String getMemId() { return memId; }
    public String getMemberCode() { return memId; }
    public String getMemberId() { return memId; }

    // member_name, member_address, cell_phone, gmail, referred
    public void setMemberName(String s) { this.name = s; }
    /**
     * Returns name, exactly as getName does.
     */
    public String getMemberName() { return name; }
    public void setMemberAddress(String s) { this.address = s; }
    /**
     * Overwrites the same field as setMobile. Example: setMobile("111") then setCellPhone("222")
     * leaves getMobile() and getCellPhone() both returning "222".
     */
    public void setCellPhone(String s) { this.mobile = s; }
    public String getCellPhone() { return mobile; }
    public void setGmail(String s) { this.email = s; }
    /**
     * Shares the referral field with setReferral; whichever of the two runs last wins.
     */
    public void setReferred(String s) { this.referral = s; }

    // vip: "" for a normal member
    public void setVip(String s) { this.vip = s; }
    public String getVip() { return vip; }
    /**
     * Same field as getVip.
     */
    public String getVipStatus() { return vip; }

    // f_name: father's name, shown as "(x)" after the member name
    public void setFName(String s) { this.fatherName = s; }
    public String getFatherName() { return fatherName; }
    /**
     * Returns the father's name stored by setFName.
     */
    public String getBannerName() { return fatherName; }

    // paid_amount, due_amount, amount / plan_amount
    public void setPaidAmount(String s) { this.paidAmount = s; }
    public String getPaidAmount() { return paidAmount; }
    /**
     * Same field as getPaidAmount.
     */
    public String getPaid() { return paidAmount; }
    public void setDueAmount(String s) { this.dueAmount = s; }
    public String getDueAmount() { return dueAmount; }
    public void setAmount(String s) { this.amount = s; }
    public String getAmount() { return amount; }
    /**
     * Returns amount, the same as getAmount, not planAmount.
     */
    public String getFinalAmount() { return amount; }

    // trash: "null" when the member is not blocked
    public void setTrash(String s) { this.trash = s; }
    /**
     * Returns the stored string unchanged; any meaning is left to the caller's comparison.
     */
    public String getBlockStatus() { return trash; }

    // date: admission date (invoice date on PT / group X rows)
    public void setDate(String s) { this.date = s; }
    public String getDate() { return date; }
    /**
     * Same field as getDate.
     */
    public String getAdmissionDate() { return date; }

    // id1..id3: uploaded ID proofs / documents
    public void setId1(String s) { this.idProof1 = s; }
    public void setId2(String s) { this.idProof2 = s; }
    public void setId3(String s) { this.idProof3 = s; }
    public String getIdProof1() { return idProof1; }
    public String getIdProof2() { return idProof2; }
    public String getIdProof3() { return idProof3; }
    /**
     * getDoc1 to getDoc3 return the same fields as getIdProof1 to getIdProof3.
     */
    public String getDoc1() { return idProof1; }
    public String getDoc2() { return idProof2; }
    public String getDoc3() { return idProof3; }

    // dueid, reminder_date: due-amount reminder rows
    public void setDueId(String s) { this.reminderId = s; }
    public String getReminderId() { return reminderId; }
    public void setReminderDate(String s) { this.reminderDate = s; }
    public String getReminderDate() { return reminderDate; }

    public void setInvoiceNo(String s) { this.invoiceNo = s; }
    public String getInvoiceNo() { return invoiceNo; }
    public void setBatch(String s) { this.batch = s; }
    public String getBatch() { return batch; }
    public void setHomePhone(String s) { this.homePhone = s; }
    public String getHomePhone() { return homePhone; }
    /**
     * Same field as getHomePhone.
     */
    public String getHome() { return homePhone; }
    public void setMarriageAnniversary(String s) { this.anniversary = s; }
    public String getAnniversary() { return anniversary; }
    public void setDesignation(String s) { this.designation = s; }
    /**
     * Returns the value stored by setDesignation.
     */
    public String getPlaceOfWork() { return designation; }
    public void setEmergencyName(String s) { this.emergencyName = s; }
    public void setEmergencyPhone(String s) { this.emergencyPhone = s; }
    public void setCompanyName(String s) { this.companyName = s; }
    public String getCompanyName() { return companyName; }
    /**
     * Same field as getCompanyName.
     */
    public String getCo() { return companyName; }
    public void setCompGst(String s) { this.companyGst = s; }
    public String getCompanyGst() { return companyGst; }
    // uid: the member's unique id (Aadhaar etc.)
    public void setUid(String s) { this.uniqueId = s; }
    /**
     * Stored separately from id, which setId and getId use.
     */
    public String getUniqueId() { return uniqueId; }
    public void setReceiptNo(String s) { this.receiptNo = s; }
    public String getReceiptNo() { return receiptNo; }
    public void setReceiptPt(String s) { this.receiptPt = s; }
    public String getReceiptPt() { return receiptPt; }

    // add-on (PT) values
    public String getFirstStartDate() { return startDate; }
    public String getTrainerId() { return trainerId; }
    public String getTrainerShift() { return trainerShift; }
    public String getTrainerExpiry() { return trainerExpiry; }
    public String getType() { return type; }
}
