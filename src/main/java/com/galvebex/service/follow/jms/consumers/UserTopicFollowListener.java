/*
 * Receives JMS messages about user changes and copies the relevant fields into the follow
 * service's UserModel records. onMessage reads the MESSAGE_TYPE string property and routes map
 * messages to one of three handlers, each of which reads its values using enum constant names as
 * map keys and then calls service.saveOrUpdateUserModel. The service has to be injected through
 * setService before messages arrive. JMS and service exceptions are logged here rather than passed
 * back to the caller of onMessage.
 */
package com.galvebex.service.follow.jms.consumers;

import com.galvebex.service.commons.services.ServiceException;
import com.galvebex.service.follow.models.UserModel;
import com.galvebex.service.follow.services.Service;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UserTopicFollowListener implements MessageListener {

    private static final Logger LOG = LoggerFactory.getLogger(UserTopicFollowListener.class);
    /**
     * Name of the message property whose string value selects the handler.
     */
    private static final String MESSAGE_TYPE_PROPERTY_KEY = "MESSAGE_TYPE";

    /**
     * Matched by name() against the MESSAGE_TYPE property, so the constant names themselves must
     * equal the values senders put there; renaming one changes which messages match.
     */
    private enum MessageType {
        USER_PROFILE_CREATED,
        USER_PROFILE_UPDATED,
        USER_PTZ_EARNED,
        USER_ADDRESS_CREATED,
        USER_ADDRESS_UPDATED
    }
    /**
     * Constant names are the map keys read from profile messages; only UID, FIRSTNAME, LASTNAME
     * and PROFILE_IMAGE_URL are read below.
     */
    private enum UserProfileKeys {
        UID,
        BIRTH_DATE,
        COUNTRY_CODE,
        CREATION_DATE,
        EMAIL,
        FIRSTNAME,
        GENDER,
        LANGUAGE_CODE,
        LASTNAME,
        PHONE_NUMBER,
        PROFILE_IMAGE_URL,
        TIME_ZONE
    }
    private enum UserAddressKeys {
        UID,
        ADDRESS_LABEL,
        STREET1,
        STREET2,
        CITY,
        STATE,
        COUNTRY_CODE,
        POSTAL_CODE,
        DEFAULT_BILLING,
        DEFAULT_SHIPPING
    }
    private enum UserPtzEarnedKeys {
        UID,
        PTZ_VALUE,
        PTZ_TYPE
    }

    /**
     * Set by Spring through the setter below; every handler calls it.
     */
    private Service service;

    @Autowired
    public void setService(Service service) {
        this.service = service;
    }



    @Override
    public void onMessage(Message msg) {
        if (msg instanceof MapMessage) {
            try {
                String msgType = msg.getStringProperty(MESSAGE_TYPE_PROPERTY_KEY);
                // Created and updated profiles take the same path, because the handler rebuilds
                // the model from the message in either case.
                if (msgType.equals(MessageType.USER_PROFILE_CREATED.name()) ||
                        msgType.equals(MessageType.USER_PROFILE_UPDATED.name())) {
                    handleUserProfileMessage((MapMessage) msg);
                } else if (msgType.equals(MessageType.USER_ADDRESS_CREATED.name()) ||
                        msgType.equals(MessageType.USER_ADDRESS_UPDATED.name())) {
                    handleUserAddressMessage((MapMessage) msg);
                } else if (msgType.equals(MessageType.USER_PTZ_EARNED.name())) {
                    handleUserPtzEarnedMessage((MapMessage) msg);
                } else {
                    LOG.debug("Unknown message type. Ignoring msg -  " + msg);
                }
            } catch (JMSException je) {
                LOG.error("Exception caught in UserTopicListener when processing msg", je);
            }
        } else {
            // Messages that are not map messages are reported on stderr and otherwise ignored.
            System.err.println("Invalid Message type. Expected Map Message");
        }
    }

    private void handleUserProfileMessage(MapMessage msg) throws JMSException {
        // A new model is built from the message with only id, names and image URL set; its other
        // fields keep their defaults on this object when it is passed to saveOrUpdateUserModel.
        UserModel friendProfile = new UserModel();
        // UID arrives as a string, so "42" parses to 42L.
        long uid = Long.parseLong(msg.getString(UserProfileKeys.UID.name()));
        friendProfile.setId(uid);
        friendProfile.setFirstName(msg.getString(UserProfileKeys.FIRSTNAME.name()));
        friendProfile.setLastName(msg.getString(UserProfileKeys.LASTNAME.name()));
        friendProfile.setProfileImageUrl(msg.getString(UserProfileKeys.PROFILE_IMAGE_URL.name()));
        LOG.debug("Saving profile info for user [" + uid + "] in user ");

        try {
            service.saveOrUpdateUserModel(friendProfile);
            LOG.debug("User profile for [" + uid + "] saved in user ");
        } catch (ServiceException e) {
            LOG.error("ServiceException caught in handleUserProfileMessage when saving UserModel for uid - " + friendProfile.getId(), e);
        }
    }

    private void handleUserAddressMessage(MapMessage msg) throws JMSException {
        Long uid = Long.parseLong(msg.getString(UserAddressKeys.UID.name()));
        UserModel friendProfile = null;
        try {
            // Address and points messages change an existing record, so the stored model is loaded
            // first; a lookup failure becomes a JMSException, which onMessage catches and logs.
            friendProfile = service.getUserModel(uid);
        } catch (ServiceException e) {
            String err = "Service Exception caught when getting user with id [" + uid + "] from UserModel";
            LOG.error(err, e);
            throw new JMSException(err);
        }
        // When no model is stored for this id, the message is skipped without saving anything.
        if (friendProfile != null) {
            // Only city and state are copied from the address message; the other address keys are
            // not read.
            friendProfile.setCity(msg.getString(UserAddressKeys.CITY.name()));
            friendProfile.setState(msg.getString(UserAddressKeys.STATE.name()));
            try {
                LOG.debug("Saving address info for user [" + uid + "] in user ");
                service.saveOrUpdateUserModel(friendProfile);
            } catch (ServiceException e) {
                LOG.error("ServiceException caught in handleUserAddressMessage when saving UserModel for uid - " + friendProfile.getId(), e);
            }
        }
    }

    private void handleUserPtzEarnedMessage(MapMessage msg) throws JMSException {
        Long uid = Long.parseLong(msg.getString(UserPtzEarnedKeys.UID.name()));
        UserModel friendProfile = null;
        try {
            friendProfile = service.getUserModel(uid);
        } catch (ServiceException e) {
            String err = "Service Exception caught when getting user with id [" + uid + "] from UserModel";
            LOG.error(err, e);
            throw new JMSException(err);
        }
        if (friendProfile != null) {
            // Points are added to the stored total rather than replacing it: a stored 40 plus a
            // PTZ_VALUE of "15" gives 55.
            int newPtz = Integer.parseInt(msg.getString(UserPtzEarnedKeys.PTZ_VALUE.name()));
            friendProfile.setPtz(friendProfile.getPtz() + newPtz);
            try {
                service.saveOrUpdateUserModel(friendProfile);
            } catch (ServiceException e) {
                LOG.error("ServiceException caught in handleUserPtzEarnedMessage when updating UserModel for uid - " + friendProfile.getId(), e);
            }
        }
    }
}
