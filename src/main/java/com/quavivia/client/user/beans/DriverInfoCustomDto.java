package com.quavivia.client.user.beans;

/**
 * A collected driver as a list row, with whether the row is ticked.
 */
public class DriverInfoCustomDto {
    private CollectionDriverDto collectionDriverDto;

    private boolean isChecked;

    public CollectionDriverDto getCollectionDriverDto() {
        return collectionDriverDto;
    }

    public void setCollectionDriverDto(CollectionDriverDto collectionDriverDto) {
        this.collectionDriverDto = collectionDriverDto;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
