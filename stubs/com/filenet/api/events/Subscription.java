// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.events;

import com.filenet.api.collection.SubscribedEventList;
import com.filenet.api.core.IndependentlyPersistableObject;
import com.filenet.api.core.RepositoryObject;
import com.filenet.api.core.Subscribable;

public interface Subscription extends IndependentlyPersistableObject, RepositoryObject
{
    String get_DisplayName();
    void set_DisplayName(String value);
    void set_EventAction(EventAction value);
    void set_FilterExpression(String value);
    void set_IsEnabled(Boolean value);
    void set_IsSynchronous(Boolean value);
    void set_SubscribedEvents(SubscribedEventList value);
    void set_SubscriptionTarget(Subscribable value);
}
