package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.AdminAPIAccountBackupDateInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfoEx;
import com.connected.www.AdminAPI.v7_5.AdminAPIExtendedAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.FEATURENAME;
import com.connected.www.AdminAPI.v7_5.MEDIATYPE;
import com.connected.www.AdminAPI.v7_5.MODIFICATIONSBITMASK;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.connected.www.AdminAPI.v7_5.PROFILEFIELD;
import com.connected.www.AdminAPI.v7_5.SHIPPINGPRIORITY;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccounts_AccountChangeList_ArrayHolder;
import com.nordedex.util.Utility;
import java.rmi.RemoteException;
import java.util.Date;

import org.apache.axis.AxisFault;
import org.apache.axis.holders.DateHolder;
import org.apache.log4j.Logger;

/**
 * Test-side wrapper around the AdminAPI SOAP stub. AdminService must be set before any method is
 * called. Failures are logged and, when assertions are enabled, turned into AssertionErrors.
 */
public class AdminAPIOperation {

    /**
     * Output goes under the "com.nordedex.connected.dc.soap.AdminAPI" category, not under this class's
     * own name.
     */
    public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
    public AdminAPIServiceSoapStub AdminService;
    public int CommunityLicenseID;
    public com.connected.www.AdminAPI.v7_5.PRODUCTCODE CommunityLicenseProductCodeName;
    public com.connected.www.AdminAPI.v7_5.FEATURENAME CommunityLicenseFreatureName;
    /**
     * Holds the code from the most recent AxisFault seen by a Neg or InvalidData method. Each such
     * failure overwrites it.
     */
    private int iErrcode;

    public void lAccountGetBackupDates(int AccountNumber) {
        try {
            logger.debug("Enter into the Account Get BackupDates:::");
            AdminAPIAccountBackupDateInfo[] adminAPIAccountBackupDateInfo = AdminService.accountGetBackupDates(AccountNumber);
            // A null array from the service throws NullPointerException here, and the
            // RemoteException handler does not catch it.
            for (AdminAPIAccountBackupDateInfo element : adminAPIAccountBackupDateInfo) {
                logger.debug("Account Get backup Dates:::::" + element.getDtBackupDate() + "::::" + element.getNStatus() + "::::" + element.getBHealable() + "::::" + element.getBCompacted() + "::::" + element.getLMediaSizeInBytes());
            }
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetBackupDates : ", e);
            logger.error(message);
            // "assert false" only fires when the JVM runs with assertions enabled. Otherwise the
            // error is only logged and the method returns normally.
            assert false : message;
        }
    }

    public void lAccountGetExtendedInfo(int AccountNumber, String FieldName, String FieldValue) {
        try {
            logger.debug("Enter into the Account Get Extended Info:::");
            PROFILEFIELD fieldName = null;
            // The name "PRODUCTCODE_PC_AGENT" selects PROFILEFIELD_SECTION_NAME. Any other
            // unmatched name leaves fieldName null, and null is sent to the service.
            if (FieldName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_SECTION_NAME;
            } else if (FieldName.equalsIgnoreCase("PROFILEFIELD_ATTRIBUTE_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_ATTRIBUTE_NAME;
            }
            AdminAPIExtendedAccountInfo adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, FieldValue);
            logger.debug("Account Get Extended Info:::::" + adminAPIExtendedAccountInfo.getDtCancelDate() + "::::" + adminAPIExtendedAccountInfo.getDtDeleteDate() + "::::" + adminAPIExtendedAccountInfo.getNMsgCode() + "::::" + adminAPIExtendedAccountInfo.getNBillingMethod());
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetExtendedInfo : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Returns "success#1", or "<errcode>#<fault message>"; for example, code 12 gives "12#"
     * followed by the message. The "CheckNull_FieldName" case instead rethrows as RuntimeException
     * carrying only the message.
     */
    public String lAccountGetExtendedInfoInvalidData(int AccountNumber, String FieldName, String FieldValue, String tcType) {
        String returnString = null;
        try {
            logger.debug("Enter into the Account Get Extended Info:::");
            PROFILEFIELD fieldName = null;
            if (FieldName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_SECTION_NAME;
            } else if (FieldName.equalsIgnoreCase("PROFILEFIELD_ATTRIBUTE_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_ATTRIBUTE_NAME;
            }

            AdminAPIExtendedAccountInfo adminAPIExtendedAccountInfo = null;

            // tcType picks which argument is replaced by null. Any other value sends both
            // arguments as given.
            if (tcType.equalsIgnoreCase("CheckNull_FieldName")) {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, null, FieldValue);
            } else if (tcType.equalsIgnoreCase("CheckNull_FieldValue")) {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, null);
            } else {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, FieldValue);
            }
            logger.debug("Account Get Extended Info:::::" + adminAPIExtendedAccountInfo.getDtCancelDate() + "::::" + adminAPIExtendedAccountInfo.getDtDeleteDate() + "::::" + adminAPIExtendedAccountInfo.getNMsgCode() + "::::" + adminAPIExtendedAccountInfo.getNBillingMethod());
            
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            logger.debug("ex: " + ex.getLocalizedMessage() + " --- " + ex);
            // The catch takes every Exception, including a NullPointerException from logging a
            // null result, so this branch decides what escapes.
            if (tcType.equalsIgnoreCase("CheckNull_FieldName")) {
                throw new RuntimeException(ex.getMessage());
            } 
            else {
                // Every failure outside the CheckNull_FieldName case is cast to AxisFault. Any
                // other exception type leaves through the cast as a ClassCastException.
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);
                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetExtendedInfoInvalidData : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                // The code and message are joined with "#", matching the "success#1" form so
                // callers can split both the same way.
                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
        
    }

    /**
     * An unmatched ProductCodeName sends a null product code.
     */
    public int lCommunityGetLicenseCount(int CommunityID, String ProductCodeName) {
        try {
            logger.debug("Enter into the Community Get LicenseCount :::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }
            int licenseCount = AdminService.communityGetLicenseCount(CommunityID, productCode);
            logger.debug("License Count by PC Agent:::::" + licenseCount);
            return licenseCount;
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityGetLicenseCount : ", e);
            logger.error(message);
            assert false : message;
            // Reached only when assertions are disabled. The caller then cannot tell 0 licenses
            // from a failed call.
            return 0;
        }
    }

    public void lCommunitySetLicenseCount(int CommunityID, String ProductCodeName, int LicenseCount) {
        try {
            logger.debug("Enter into the Community Set LicenseCount:::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }
            AdminService.communitySetLicenseCount(CommunityID, productCode, LicenseCount);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunitySetLicenseCount : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Unlike lCommunitySetLicenseCount, an unmatched name is sent to the service as a product code
     * rather than as null. Failures for such names are rethrown, and the rest are reported as
     * "<errcode>#<message>".
     */
    public String lCommunitySetLicenseCountNeg(int CommunityID, String ProductCodeName, int LicenseCount) throws Exception {
        String returnString = null;
        boolean isInvalidRequest = false;
        try {
            logger.debug("Enter into the Community Set LicenseCount:::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            } else {
                // The anonymous subclass lets an arbitrary name be wrapped as a PRODUCTCODE.
                productCode = new PRODUCTCODE(ProductCodeName) {
		// Fixes the serial version of the anonymous subclass instead of leaving it to be computed.
		private static final long serialVersionUID = -1L;
                };
                isInvalidRequest = true;
            }
            AdminService.communitySetLicenseCount(CommunityID, productCode, LicenseCount);
            
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            // The flag is set before the service call, so any failure with an unrecognised code,
            // even one raised by the stub itself, is rethrown without its cause.
            if (isInvalidRequest) {
                throw new RuntimeException(ex.getMessage());
            } else {
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);

                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunitySetLicenseCountNeg : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
    }

    public void lCommunityDisableLicense(int CommunityID, String ProductCodeName, String FreatureName) {
        try {
            logger.debug("Enter into the Community Disable License :::");
            PRODUCTCODE productCode = null;
            FEATURENAME featureName = null;

            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }

            if (FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER")) {
                featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
            } else if (FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM")) {
                featureName = FEATURENAME.FEATURENAME_MYROAM;
            }
            // The resolved values are stored in the public fields so lCommunityEnableLicense can
            // later re-enable the same license.
            CommunityLicenseID = CommunityID;
            CommunityLicenseProductCodeName = productCode;
            CommunityLicenseFreatureName = featureName;
            AdminService.communityDisableLicense(CommunityLicenseID, CommunityLicenseProductCodeName, CommunityLicenseFreatureName);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityDisableLicense : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Takes no arguments and reuses the fields last set by lCommunityDisableLicense. Called first,
     * it sends 0 and two nulls.
     */
    public void lCommunityEnableLicense() {
        try {
            PRODUCTCODE productCode = null;
            FEATURENAME featureName = null;
            logger.debug("Enter into the Community enable License :::");
            AdminService.communityEnableLicense(CommunityLicenseID, CommunityLicenseProductCodeName, CommunityLicenseFreatureName);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityEnableLicense : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    public void lAccountOrderMedia(int AccountNumber, String MediaType, String ShippingPriority, String ShippingLabel) {
        try {
            logger.debug("Enter into the Account Order Media:::");
            MEDIATYPE mediatype = null;
            SHIPPINGPRIORITY shippingPriority = null;

            if (MediaType.equalsIgnoreCase("MEDIATYPE_NAS")) {
                mediatype = MEDIATYPE.MEDIATYPE_NAS;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_DVD")) {
                mediatype = MEDIATYPE.MEDIATYPE_DVD;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_CD")) {
                mediatype = MEDIATYPE.MEDIATYPE_CD;
            }

            if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_HIGH")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_HIGH;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_MEDIUM")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_MEDIUM;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_LOW;
            }

            // The service takes the shipping label before the priority, which is the reverse of
            // this method's parameter order.
            AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, shippingPriority);

        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountOrderMedia : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Returns "success#1" or "<errcode>#<message>". The three CheckNull_* cases instead rethrow as
     * RuntimeException, with tcType appended to the message.
     */
    public String lAccountOrderMediaNeg(int AccountNumber, String MediaType, String ShippingPriority, String ShippingLabel, String tcType) throws Exception {
        String returnString = null;
        try {
            logger.debug("Enter into the Account Order Media:::");
            MEDIATYPE mediatype = null;
            SHIPPINGPRIORITY shippingPriority = null;

            if (MediaType.equalsIgnoreCase("MEDIATYPE_NAS")) {
                mediatype = MEDIATYPE.MEDIATYPE_NAS;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_DVD")) {
                mediatype = MEDIATYPE.MEDIATYPE_DVD;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_CD")) {
                mediatype = MEDIATYPE.MEDIATYPE_CD;
            }

            if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_HIGH")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_HIGH;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_MEDIUM")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_MEDIUM;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_LOW;
            }
            // Each CheckNull_* case replaces exactly one argument with null. Any other tcType
            // sends everything as resolved.
            if (tcType.equalsIgnoreCase("CheckNull_ShippingPriority")) {
                AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, null);
            } else if (tcType.equalsIgnoreCase("CheckNull_ShippingLabel")) {
                AdminService.accountOrderMedia(AccountNumber, mediatype, null, shippingPriority);
            } else if (tcType.equalsIgnoreCase("CheckNull_MediaType")) {
                AdminService.accountOrderMedia(AccountNumber, null, ShippingLabel, shippingPriority);
            } else {
                AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, shippingPriority);
            }
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            // This list must match the CheckNull_* cases above. A new case missing here would fall
            // through to the AxisFault cast.
            if (tcType.equalsIgnoreCase("CheckNull_ShippingPriority") || tcType.equalsIgnoreCase("CheckNull_ShippingLabel") || tcType.equalsIgnoreCase("CheckNull_MediaType")) {
                throw new RuntimeException(ex.getMessage() + "null value: " + tcType);
            } else {
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);

                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountOrderMediaNeg : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
    }

    /**
     * An unmatched ChangeMask sends a null mask.
     */
    public void lCommunityGetChangedAccounts(int CommunityID, Date date, String ChangeMask) {
        try {
            logger.debug("Enter into the Community Get Changed Accounts::::");
            MODIFICATIONSBITMASK modificationsBitMask = null;
            if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_ALL")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_ALL;
            } else if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_OTHER")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_OTHER;
            } else if (ChangeMask.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_USER_INFO;
            }

            // The holders are out-parameters the stub fills with the change list and end date.
            // Both are dropped when the method returns.
            CommunityGetChangedAccounts_AccountChangeList_ArrayHolder arrayHolder = new CommunityGetChangedAccounts_AccountChangeList_ArrayHolder();
            DateHolder endDate = new DateHolder();
            AdminService.communityGetChangedAccounts(CommunityID, date, modificationsBitMask, arrayHolder, endDate);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityGetChangedAccounts : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    public void lCommunityCreateInServerGroup(int ParentCommunityId, String CommunityName, int ServerGroup) {
        try {
            logger.debug("Enter into the Community Create In Server Group::::");
            int communityServerGroupValue = AdminService.communityCreateInServerGroup(ParentCommunityId, CommunityName, ServerGroup);
            logger.debug("Community Create In Server Group:::::" + communityServerGroupValue);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityCreateInServerGroup : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * A null result from the service throws NullPointerException while logging, and the
     * RemoteException handler does not catch it.
     */
    public void lAccountGetInfoEx(int AccountNumber) {
        try {
            logger.debug("Enter into the Account Get Info Ex::::");
            AdminAPIAccountInfoEx adminAPIAccountInfoEx = AdminService.accountGetInfoEx(AccountNumber);
            logger.debug("Account Get Info Ex:::::" + adminAPIAccountInfoEx.getBaseAccountInfo() + "::::" + adminAPIAccountInfoEx.getDtStartDateTime() + "::::::" + adminAPIAccountInfoEx.getStrAgentInstallPath() + "::::::" + adminAPIAccountInfoEx.getStrAgentVersion() + "::::" + adminAPIAccountInfoEx.getStrComputerName());
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetInfoEx : ", e);
            logger.error(message);
            assert false : message;
        }
    }

}
